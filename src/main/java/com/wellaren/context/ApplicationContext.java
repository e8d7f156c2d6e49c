package com.wellaren.context;

import android.app.Application;
import android.text.TextUtils;

import com.wellaren.data.DbManager;
import com.wellaren.data.Feed;
import com.wellaren.data.Module;
import com.wellaren.data.ModuleRepository;
import com.wellaren.metadata.Metadata;

import java.util.ArrayList;

import lib.core.data.model.ModuleLocation;

/**
 * The application: reads the bundled metadata, opens the database and holds the app-wide services.
 */
public class ApplicationContext extends Application {
    public Metadata metadata;
    public DbManager dbManager;
    public ModuleRepository moduleRepository;
    public Settings settings;
    public ThemeManager themeManager;
    public Analytics analytics;
    public SyncManager syncManager;
    public MediaManager mediaManager;
    /**
     * MainActivity sets this, so it is null until MainActivity's first onCreate.
     */
    public BottomBar bottomBar;
    public boolean isExploreVisible;

    @Override
    public void onCreate() {
        super.onCreate();
        // The order matters. DbManager seeds its tables from metadata, ThemeManager reads
        // settings, and the last two managers keep this instance.
        metadata = Metadata.load(this);
        settings = new Settings(this);
        themeManager = new ThemeManager(settings);
        dbManager = new DbManager(this, metadata);
        moduleRepository = new ModuleRepository(dbManager);
        analytics = new Analytics();
        syncManager = new SyncManager(this);
        mediaManager = new MediaManager(this);
    }

    /**
     * The images shown for a module: its feed's favicon when it has one, else its icon from the assets.
     */
    public ArrayList<String> getModuleImages(Module module, Feed feed, ModuleLocation location) {
        ArrayList<String> images = new ArrayList<String>();
        if (feed != null && !TextUtils.isEmpty(feed.getFavIcon()))
            images.add(feed.getFavIcon());
        else if (module.getIcon() != null)
            images.add("assets://" + module.getIcon());
        return images;
    }
}
