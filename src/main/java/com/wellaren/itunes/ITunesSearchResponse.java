package com.wellaren.itunes;

import java.util.List;

/**
 * Body of an iTunes search.
 */
public class ITunesSearchResponse {
    /**
     * Field names match the JSON keys. A missing key leaves the field null.
     */
    private List<ITunesSearchResult> results;

    public List<ITunesSearchResult> getResults() {
        return results;
    }
}
