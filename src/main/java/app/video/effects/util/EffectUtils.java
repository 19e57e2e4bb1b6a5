/*
 * Builds EffectItem lists from the same string arrays as EffectProvider, so entry i names effect
 * i, and asks the media scanner to index saved files.
 */
package app.video.effects.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import app.video.effects.model.EffectItem;

import com.camera.phone.detector.corona.virus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The list entries for the effects of EffectProvider, and the media scan of saved files.
 */
public class EffectUtils {

    public static List<EffectItem> getGlitchItems(Context context) {
        return getItems(context, R.array.glitch_effects);
    }

    public static List<EffectItem> getFilterItems(Context context) {
        return getItems(context, R.array.filter_effects);
    }

    private static List<EffectItem> getItems(Context context, int namesId) {
        List<EffectItem> items = new ArrayList<>();
        // Each call gives new items, all unselected.
        for (String name : context.getResources().getStringArray(namesId)) {
            items.add(new EffectItem(name));
        }
        return items;
    }

    /** Lets the gallery and other apps see the files. */
    public static void scanFiles(Context context, String[] paths) {
        // Null MIME types let the scanner infer them from the file extensions. With the null
        // callback, nothing reports when scanning ends, and the call returns at once.
        MediaScannerConnection.scanFile(context, paths, null, null);
    }
}
