/*
 * Decodes image files with a power-of-two sample size worked out from the bounds alone, so a large
 * photo need not be decoded at full size.
 */
package app.video.effects.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file scaled down by powers of two while it stays at least the requested width.
 */
public class BitmapLoader {

    public BitmapLoader(Context context) {
    }

    /** Null when there is no path or the file is not an image. */
    public Bitmap loadBitmap(String path, int reqWidth) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // outWidth stays at or below 0 when the bounds pass could not read an image.
        if (options.outWidth <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        // For example, with outWidth 4000 and reqWidth 1000: 2000 ≥ 1000 gives 2, 1000 ≥ 1000
        // gives 4, 500 stops the loop, and the result is 1000 wide.
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
