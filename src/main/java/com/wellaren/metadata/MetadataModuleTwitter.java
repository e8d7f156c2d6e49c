package com.wellaren.metadata;

/**
 * The account a Twitter module shows.
 */
public class MetadataModuleTwitter {
    /**
     * Names match the keys of the MetadataModuleTwitters entries.
     */
    public long ModuleId;
    public String ScreenName;
}
