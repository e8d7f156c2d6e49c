package com.wellaren.metadata;

/**
 * A module of the metadata; the database is seeded from these.
 */
public class MetadataModule {
    /**
     * Names match the JSON keys. Absent numbers and flags default to 0 and false.
     */
    public long Id;
    public String Guid;
    public String Type;
    public String Name;
    public String GroupName;
    public String Icon;
    public String Link;
    public int SortOrder;
    public boolean IsAdded;
    public boolean IsStickyOnTop;
    public boolean IsExplorable;
}
