package core.support.helper;

import android.content.Context;

/** The text to show for a name. */
public class StringUtils {

    public static String format(Context context, String text) {
        // Null becomes empty, so the result can go straight into a view.
        return text == null ? "" : text.trim();
    }

    public static String formatName(Context context, String name) {
        return format(context, name);
    }
}
