package app.metadata.registry;

import android.app.Activity;

import com.film.R;
import com.wellaren.context.ApplicationContext;

/** Applies the light or dark theme the settings choose. */
public class ThemeUtils {

    /**
     * Call this before the activity inflates its views, because setTheme does not restyle views
     * that already exist.
     */
    public static void apply(Activity activity) {
        ApplicationContext appContext = (ApplicationContext) activity.getApplicationContext();
        activity.setTheme(appContext.themeManager.isDarkTheme() ? R.style.AppTheme_Dark : R.style.AppTheme);
    }
}
