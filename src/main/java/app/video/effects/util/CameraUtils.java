/*
 * Picks a camera preview size by pixel count.
 */
package app.video.effects.util;

import android.hardware.Camera;

import java.util.List;

public class CameraUtils {

    /**
     * The largest preview size that the camera also offers for video, any preview size when it
     * lists no video sizes; null when none fits.
     */
    public static Camera.Size getOptimalSize(List<Camera.Size> previewSizes, List<Camera.Size> videoSizes) {
        Camera.Size best = null;
        for (Camera.Size size : previewSizes) {
            // Camera.Size equality is by width and height. An empty but non-null videoSizes list
            // matches nothing and gives null. With equal areas the earlier size is kept, because
            // the comparison is strict.
            if ((videoSizes == null || videoSizes.contains(size))
                    && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        return best;
    }
}
