package com.wellaren.data;

/**
 * An entry of a synced feed.
 */
public class FeedEntry {
    public String title;
    public String link;

    /**
     * Either field may be null. SyncManager uses the link as the title when an entry has none.
     */
    public FeedEntry(String title, String link) {
        this.title = title;
        this.link = link;
    }
}
