/*
 * Writes debug-level log lines, under a fixed tag or a given one.
 */
package app.video.effects.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "GlitchCamera";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logWithTag(String tag, String message) {
        Log.d(tag, message);
    }
}
