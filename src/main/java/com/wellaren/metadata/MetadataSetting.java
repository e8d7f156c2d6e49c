package com.wellaren.metadata;

/**
 * App-wide settings of the metadata.
 */
public class MetadataSetting {
    /**
     * Any key missing from the JSON leaves its field null.
     */
    public String SearchKeywordFilter;
    public String ExploreFeedSearchType;
    public String ExploreFeedModuleGuid;
    public String ExploreForumModuleGuid;
}
