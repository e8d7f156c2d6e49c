/*
 * Reads and writes one private preferences file. Each getter returns a fixed default when its key
 * is unset. Each setter uses apply, which updates the in-memory values at once and writes the file
 * in the background.
 */
package com.wellaren.context;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * User settings kept in the "settings" shared preferences.
 */
public class Settings {
    public SharedPreferences preferences;

    public Settings(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * contains separates an unset key from a stored 0: unset gives null, while a stored 0 gives 0.
     */
    public Long getLastViewedModuleId() {
        return preferences.contains("LastViewedModuleId") ? preferences.getLong("LastViewedModuleId", 0) : null;
    }

    public void setLastViewedModuleId(Long moduleId) {
        // Storing null removes the key, so the getter returns null again instead of a leftover id.
        if (moduleId == null)
            preferences.edit().remove("LastViewedModuleId").apply();
        else
            preferences.edit().putLong("LastViewedModuleId", moduleId).apply();
    }

    public int getHomeIconStyle() {
        // Unset returns style 1.
        return preferences.getInt("HomeIconStyle", 1);
    }

    public boolean isDarkTheme() {
        return preferences.getBoolean("DarkTheme", false);
    }

    public String getFeedSearchUrl() {
        return preferences.getString("FeedSearchUrl", "https://cloud.feedly.com");
    }

    public void setFeedSearchUrl(String url) {
        preferences.edit().putString("FeedSearchUrl", url).apply();
    }

    public String getPodcastSearchUrl() {
        return preferences.getString("PodcastSearchUrl", "https://itunes.apple.com");
    }

    public void setPodcastSearchUrl(String url) {
        preferences.edit().putString("PodcastSearchUrl", url).apply();
    }
}
