/*
 * Owns the app's SQLite file with its module, feed and entry tables. onCreate runs once, when the
 * file is first made: it creates the tables and inserts one module row per metadata module, plus a
 * feed row for feed modules with a link. Public methods open the database through the helper. The
 * private static insert helpers take the database as a parameter so onCreate can use the one it is
 * given. The query helpers turn cursor rows into Module and Feed objects, mapping 0/1 integer
 * columns to booleans.
 */
package com.wellaren.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.wellaren.metadata.Metadata;
import com.wellaren.metadata.MetadataModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The SQLite store of modules, feeds and feed entries, seeded from the metadata on creation.
 */
public class DbManager extends SQLiteOpenHelper {
    public Metadata metadata;

    public DbManager(Context context, Metadata metadata) {
        // Schema version 1; the helper calls onCreate only when the file does not exist yet.
        super(context, "film.db", null, 1);
        this.metadata = metadata;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE module (id INTEGER PRIMARY KEY AUTOINCREMENT, guid TEXT, type TEXT, name TEXT, group_name TEXT, icon TEXT, status_label TEXT, layout TEXT, sort_order INTEGER, is_added INTEGER, is_sticky_on_top INTEGER, is_checkable INTEGER, is_explorable INTEGER, is_created_by_user INTEGER)");
        db.execSQL("CREATE TABLE feed (id INTEGER PRIMARY KEY AUTOINCREMENT, module_id INTEGER, guid TEXT, link TEXT, title TEXT, fav_icon TEXT, is_created_by_user INTEGER, is_text_rtl INTEGER, is_open_link_ext_browser INTEGER)");
        db.execSQL("CREATE TABLE entry (id INTEGER PRIMARY KEY AUTOINCREMENT, module_id INTEGER, title TEXT, link TEXT)");
        // Without metadata the tables are created empty, and no module or feed exists until one is
        // inserted.
        if (metadata == null || metadata.MetadataModules == null)
            return;
        for (MetadataModule item : metadata.MetadataModules) {
            Module module = new Module();
            // The metadata id becomes the row id, so ids stored elsewhere, such as
            // LastViewedModuleId or feed.module_id, match across installs.
            module.setModuleId(item.Id);
            module.setGuid(item.Guid);
            module.setType(item.Type);
            module.setName(item.Name);
            module.setGroupName(item.GroupName);
            module.setIcon(item.Icon);
            module.setSortOrder(item.SortOrder);
            module.setIsAdded(item.IsAdded);
            module.setIsStickyOnTop(item.IsStickyOnTop);
            // Only feed modules are seeded as checkable, whatever the metadata says.
            module.setIsCheckable("Feed".equals(item.Type));
            module.setIsExplorable(item.IsExplorable);
            insertModule(db, module);
            // A feed module with an empty link still gets its module row but no feed row, so
            // SyncManager.syncModule skips it.
            if ("Feed".equals(item.Type) && !TextUtils.isEmpty(item.Link)) {
                Feed feed = new Feed();
                feed.setModuleId(item.Id);
                feed.setGuid(item.Guid);
                feed.setLink(item.Link);
                feed.setTitle(item.Name);
                insertFeed(db, feed);
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    /**
     * All modules in display order: sort_order, then id for ties.
     */
    public List<Module> getModules() {
        return queryModules(null);
    }

    public List<Module> getModulesByGuid(String guid) {
        return queryModules("guid = ?", guid);
    }

    /**
     * id is the primary key, so there is at most one match; none gives null.
     */
    public Module getModuleById(long moduleId) {
        List<Module> modules = queryModules("id = ?", String.valueOf(moduleId));
        return modules.isEmpty() ? null : modules.get(0);
    }

    public void setModuleAdded(long moduleId, boolean isAdded) {
        ContentValues values = new ContentValues();
        values.put("is_added", isAdded ? 1 : 0);
        // Updating an id with no row changes nothing and raises no error.
        getWritableDatabase().update("module", values, "id = ?", new String[]{String.valueOf(moduleId)});
    }

    public void insertModule(Module module) {
        insertModule(getWritableDatabase(), module);
    }

    public List<Feed> getFeeds() {
        return queryFeeds(null);
    }

    public Feed getFeedByModuleId(long moduleId) {
        List<Feed> feeds = queryFeeds("module_id = ?", String.valueOf(moduleId));
        // If several feeds share a module id, the one with the lowest row id wins.
        return feeds.isEmpty() ? null : feeds.get(0);
    }

    public void insertFeed(Feed feed) {
        insertFeed(getWritableDatabase(), feed);
    }

    public List<FeedEntry> getEntries(long moduleId) {
        List<FeedEntry> entries = new ArrayList<FeedEntry>();
        // Ordering by id returns entries in insertion order, which replaceEntries keeps equal to
        // the feed's document order.
        try (Cursor c = getReadableDatabase().query("entry", new String[]{"title", "link"}, "module_id = ?", new String[]{String.valueOf(moduleId)}, null, null, "id")) {
            while (c.moveToNext())
                entries.add(new FeedEntry(c.getString(0), c.getString(1)));
        }
        return entries;
    }

    public void replaceEntries(long moduleId, List<FeedEntry> entries) {
        SQLiteDatabase db = getWritableDatabase();
        // Delete and inserts commit together; if anything throws before setTransactionSuccessful,
        // endTransaction rolls back and the old entries remain.
        db.beginTransaction();
        try {
            db.delete("entry", "module_id = ?", new String[]{String.valueOf(moduleId)});
            for (FeedEntry entry : entries) {
                ContentValues values = new ContentValues();
                values.put("module_id", moduleId);
                values.put("title", entry.title);
                values.put("link", entry.link);
                db.insert("entry", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void release() {
        close();
    }

    /**
     * Static and given the database explicitly, because getWritableDatabase must not be called
     * while onCreate is still opening the database.
     */
    private static void insertModule(SQLiteDatabase db, Module module) {
        ContentValues values = new ContentValues();
        // With no id, AUTOINCREMENT assigns one; a given id that already exists makes
        // insertOrThrow throw.
        if (module.getModuleId() != null)
            values.put("id", module.getModuleId());
        values.put("guid", module.getGuid());
        values.put("type", module.getType());
        values.put("name", module.getName());
        values.put("group_name", module.getGroupName());
        values.put("icon", module.getIcon());
        values.put("status_label", module.getStatusLabel());
        values.put("layout", module.getLayout());
        values.put("sort_order", module.getSortOrder());
        values.put("is_added", module.getIsAdded() ? 1 : 0);
        values.put("is_sticky_on_top", module.getIsStickyOnTop() ? 1 : 0);
        values.put("is_checkable", module.getIsCheckable() ? 1 : 0);
        values.put("is_explorable", module.getIsExplorable() ? 1 : 0);
        values.put("is_created_by_user", module.getIsCreatedByUser() ? 1 : 0);
        // The new row id is written back into the module, so callers can read the id a new module
        // received.
        module.setModuleId(db.insertOrThrow("module", null, values));
    }

    private static void insertFeed(SQLiteDatabase db, Feed feed) {
        ContentValues values = new ContentValues();
        values.put("module_id", feed.getModuleId());
        values.put("guid", feed.getGuid());
        values.put("link", feed.getLink());
        values.put("title", feed.getTitle());
        values.put("fav_icon", feed.getFavIcon());
        values.put("is_created_by_user", feed.getIsCreatedByUser() ? 1 : 0);
        values.put("is_text_rtl", feed.getIsTextRTL() ? 1 : 0);
        values.put("is_open_link_ext_browser", feed.getIsOpenLinkExtBrowser() ? 1 : 0);
        db.insertOrThrow("feed", null, values);
    }

    private List<Module> queryModules(String selection, String... args) {
        List<Module> modules = new ArrayList<Module>();
        // Selection arguments are passed only with a selection, since a null selection has no
        // placeholders. The null projection returns every column, which the column lookups below
        // rely on.
        try (Cursor c = getReadableDatabase().query("module", null, selection, selection == null ? null : args, null, null, "sort_order, id")) {
            while (c.moveToNext()) {
                Module module = new Module();
                module.setModuleId(c.getLong(c.getColumnIndexOrThrow("id")));
                module.setGuid(c.getString(c.getColumnIndexOrThrow("guid")));
                module.setType(c.getString(c.getColumnIndexOrThrow("type")));
                module.setName(c.getString(c.getColumnIndexOrThrow("name")));
                module.setGroupName(c.getString(c.getColumnIndexOrThrow("group_name")));
                module.setIcon(c.getString(c.getColumnIndexOrThrow("icon")));
                module.setStatusLabel(c.getString(c.getColumnIndexOrThrow("status_label")));
                module.setLayout(c.getString(c.getColumnIndexOrThrow("layout")));
                module.setSortOrder(c.getInt(c.getColumnIndexOrThrow("sort_order")));
                // Flags are stored as 0/1; any nonzero value reads as true.
                module.setIsAdded(c.getInt(c.getColumnIndexOrThrow("is_added")) != 0);
                module.setIsStickyOnTop(c.getInt(c.getColumnIndexOrThrow("is_sticky_on_top")) != 0);
                module.setIsCheckable(c.getInt(c.getColumnIndexOrThrow("is_checkable")) != 0);
                module.setIsExplorable(c.getInt(c.getColumnIndexOrThrow("is_explorable")) != 0);
                module.setIsCreatedByUser(c.getInt(c.getColumnIndexOrThrow("is_created_by_user")) != 0);
                modules.add(module);
            }
        }
        return modules;
    }

    private List<Feed> queryFeeds(String selection, String... args) {
        List<Feed> feeds = new ArrayList<Feed>();
        try (Cursor c = getReadableDatabase().query("feed", null, selection, selection == null ? null : args, null, null, "id")) {
            while (c.moveToNext()) {
                Feed feed = new Feed();
                feed.setModuleId(c.getLong(c.getColumnIndexOrThrow("module_id")));
                feed.setGuid(c.getString(c.getColumnIndexOrThrow("guid")));
                feed.setLink(c.getString(c.getColumnIndexOrThrow("link")));
                feed.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
                feed.setFavIcon(c.getString(c.getColumnIndexOrThrow("fav_icon")));
                feed.setIsCreatedByUser(c.getInt(c.getColumnIndexOrThrow("is_created_by_user")) != 0);
                feed.setIsTextRTL(c.getInt(c.getColumnIndexOrThrow("is_text_rtl")) != 0);
                feed.setIsOpenLinkExtBrowser(c.getInt(c.getColumnIndexOrThrow("is_open_link_ext_browser")) != 0);
                feeds.add(feed);
            }
        }
        return feeds;
    }
}
