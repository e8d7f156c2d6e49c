package com.wellaren.metadata;

/**
 * The page a Web module shows.
 */
public class MetadataModuleWeb {
    /**
     * Names match the keys of the MetadataModuleWebs entries.
     */
    public long ModuleId;
    public String Url;
}
