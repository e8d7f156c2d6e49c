/*
 * Writes throwables to the Android log under one tag, with the throwable's text as the message and
 * its stack trace attached; log and logError use error level, logWarning warning level.
 */
package core.support.util;

import android.util.Log;

/** Logs caught exceptions. */
public class ErrorLogger {
    public static final String TAG = "Film";

    public static void log(Throwable ex) {
        Log.e(TAG, String.valueOf(ex), ex);
    }

    public static void logError(Throwable ex) {
        Log.e(TAG, String.valueOf(ex), ex);
    }

    public static void logWarning(Throwable ex) {
        Log.w(TAG, String.valueOf(ex), ex);
    }
}
