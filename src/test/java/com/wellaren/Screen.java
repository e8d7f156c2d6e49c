package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.ExploreChannelFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.MediaStoreProvider;
import stubs.SearchServer;

/** Test helpers: starts the app with the stand-ins as the user would meet it and reads what the screen shows. */
public final class Screen {
    /**
     * Static, so each start replaces the values from the previous one.
     */
    public static SearchServer server;
    public static ActivityController<MainActivity> controller;

    /** Points the search URLs at the search stand-in, registers the media store stand-in and starts MainActivity. */
    public static MainActivity start(boolean grantStorage) throws Exception {
        ApplicationContext app = (ApplicationContext) RuntimeEnvironment.getApplication();
        server = SearchServer.start();
        // Written before setup(), which creates and resumes MainActivity.
        app.settings.setFeedSearchUrl(server.url());
        app.settings.setPodcastSearchUrl(server.url());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Without this grant the storage permission stays denied.
        if (grantStorage)
            shadowOf((Application) app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds with a 20 ms sleep give about 10 s, plus idle time, before failing.
        for (int i = 0; i < 500; i++) {
            // Runs posted main-looper work, such as AsyncTask results, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    public static Fragment content(MainActivity activity) {
        // Returns null until a fragment is added under this tag.
        return activity.getSupportFragmentManager().findFragmentByTag("ContentFrameFragment");
    }

    /** Opens Explore's list once loaded: each row as "type title", with " +" or " added" for channels. */
    public static List<String> rows(ExploreChannelFragment fragment) throws InterruptedException {
        waitUntil(() -> fragment.items != null);
        List<String> rows = new ArrayList<String>();
        for (ExploreChannelFragment.ExploreItem item : fragment.items)
            rows.add(item.type + " " + item.title + (item.moduleId == null ? "" : item.isAdded ? " added" : " +"));
        return rows;
    }

    /** Searches as the search box does and returns the new rows. */
    public static List<String> search(ExploreChannelFragment fragment, String query) throws InterruptedException {
        List<ExploreChannelFragment.ExploreItem> before = fragment.items;
        fragment.search(query);
        // Waits for a new list object, compared by identity. Changing the same list in place does
        // not end the wait.
        waitUntil(() -> fragment.items != before);
        return rows(fragment);
    }

    public static List<String> tabs(MainActivity activity) {
        TabLayout strip = activity.findViewById(com.film.R.id.tab_strip);
        List<String> tabs = new ArrayList<String>();
        for (int i = 0; i < strip.getTabCount(); i++)
            tabs.add(String.valueOf(strip.getTabAt(i).getText()));
        return tabs;
    }
}
