package com.wellaren.context;

/**
 * Tells whether the dark theme is chosen.
 */
public class ThemeManager {
    public Settings settings;

    public ThemeManager(Settings settings) {
        this.settings = settings;
    }

    /**
     * This reads the setting on every call, so a change shows at the next ThemeUtils.apply.
     */
    public boolean isDarkTheme() {
        return settings.isDarkTheme();
    }
}
