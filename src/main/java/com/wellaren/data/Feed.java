/*
 * Holds one feed row's values; DbManager fills it from cursors and writes it back column by
 * column. The row has no id of its own here and is reached through its module id.
 */
package com.wellaren.data;

/**
 * A feed row of the database, linked to its module.
 */
public class Feed {
    /**
     * Boxed, so a feed that is not yet linked to a module holds null.
     */
    private Long moduleId;
    private String guid, link, title, favIcon;
    /**
     * Stored as 0/1 integer columns and read back as nonzero checks.
     */
    private boolean isCreatedByUser, isTextRTL, isOpenLinkExtBrowser;

    public Long getModuleId() { return moduleId; }
    public void setModuleId(Long moduleId) { this.moduleId = moduleId; }
    public String getGuid() { return guid; }
    public void setGuid(String guid) { this.guid = guid; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getFavIcon() { return favIcon; }
    public void setFavIcon(String favIcon) { this.favIcon = favIcon; }
    public boolean getIsCreatedByUser() { return isCreatedByUser; }
    public void setIsCreatedByUser(boolean isCreatedByUser) { this.isCreatedByUser = isCreatedByUser; }
    public boolean getIsTextRTL() { return isTextRTL; }
    public void setIsTextRTL(boolean isTextRTL) { this.isTextRTL = isTextRTL; }
    public boolean getIsOpenLinkExtBrowser() { return isOpenLinkExtBrowser; }
    public void setIsOpenLinkExtBrowser(boolean isOpenLinkExtBrowser) { this.isOpenLinkExtBrowser = isOpenLinkExtBrowser; }
}
