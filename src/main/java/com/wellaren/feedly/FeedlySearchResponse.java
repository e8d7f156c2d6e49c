package com.wellaren.feedly;

import java.util.List;

/**
 * Body of a Feedly feed search.
 */
public class FeedlySearchResponse {
    /**
     * There is no setter, so this is filled only by deserialization and is null until then.
     */
    private List<FeedlySearchResult> results;

    public List<FeedlySearchResult> getResults() {
        return results;
    }
}
