/*
 * Holds one search result's fields, exposed through getters only. Its natural order ranks results
 * by subscriber count, from most to fewest.
 */
package com.wellaren.feedly;

/**
 * One feed of a Feedly search; sorts with the most subscribers first.
 */
public class FeedlySearchResult implements Comparable<FeedlySearchResult> {
    private String feedId;
    private String title;
    /**
     * Boxed and possibly null; compareTo treats null as 0.
     */
    private Long subscribers;
    private String website;
    private String visualUrl;
    private String iconUrl;
    private String coverUrl;

    public String getFeedId() {
        return feedId;
    }

    public String getTitle() {
        return title;
    }

    public Long getSubscribers() {
        return subscribers;
    }

    public String getWebsite() {
        return website;
    }

    public String getVisualUrl() {
        return visualUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Arguments are swapped to sort in descending order: with 500 here and 20 in other,
     * Long.compare(20, 500) is negative, so this result comes first.
     */
    @Override
    public int compareTo(FeedlySearchResult other) {
        long mine = subscribers == null ? 0 : subscribers;
        long theirs = other.subscribers == null ? 0 : other.subscribers;
        return Long.compare(theirs, mine);
    }
}
