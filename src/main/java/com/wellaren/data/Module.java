/*
 * Holds one module row's values, filled and written column by column by DbManager. The type string
 * decides which screen MainActivity.openModule shows, isAdded decides whether the module gets a
 * tab, and sortOrder, with id as tiebreak, orders every module query.
 */
package com.wellaren.data;

/**
 * A module row of the database.
 */
public class Module {
    /**
     * Null for a module not yet inserted; DbManager then lets the database assign the id and
     * writes it back.
     */
    private Long moduleId;
    private String type, name, groupName, guid, icon, statusLabel, layout;
    /**
     * Primary ordering key of module queries; equal values fall back to the row id.
     */
    private int sortOrder;
    /**
     * Booleans map to 0/1 columns; isCheckable is seeded true only for "Feed" modules.
     */
    private boolean isAdded, isStickyOnTop, isCheckable, isExplorable, isCreatedByUser;

    public Long getModuleId() { return moduleId; }
    public void setModuleId(Long moduleId) { this.moduleId = moduleId; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getStatusLabel() { return statusLabel; }
    public void setStatusLabel(String statusLabel) { this.statusLabel = statusLabel; }
    public String getLayout() { return layout; }
    public void setLayout(String layout) { this.layout = layout; }
    public int getSortOrder() { return sortOrder; }
    public void setSortOrder(int sortOrder) { this.sortOrder = sortOrder; }
    public boolean getIsAdded() { return isAdded; }
    public void setIsAdded(boolean isAdded) { this.isAdded = isAdded; }
    public boolean getIsStickyOnTop() { return isStickyOnTop; }
    public void setIsStickyOnTop(boolean isStickyOnTop) { this.isStickyOnTop = isStickyOnTop; }
    public boolean getIsCheckable() { return isCheckable; }
    public void setIsCheckable(boolean isCheckable) { this.isCheckable = isCheckable; }
    public boolean getIsExplorable() { return isExplorable; }
    public void setIsExplorable(boolean isExplorable) { this.isExplorable = isExplorable; }
    public boolean getIsCreatedByUser() { return isCreatedByUser; }
    public void setIsCreatedByUser(boolean isCreatedByUser) { this.isCreatedByUser = isCreatedByUser; }
}
