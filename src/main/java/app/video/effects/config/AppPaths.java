/*
 * Holds the app's storage root, read once from external storage when the class loads.
 */
package app.video.effects.config;

import android.os.Environment;

/**
 * Where the app writes: photos and videos go under ROOT_PATH/GlitchVideoEffects/.
 */
public class AppPaths {
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
}
