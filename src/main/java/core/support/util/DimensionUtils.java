/*
 * Converts dp to whole pixels by the display density, rounding to nearest: 106 dp at density 2.5
 * gives 265.
 */
package core.support.util;

import android.content.Context;

/** Converts density-independent pixels to pixels. */
public class DimensionUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
