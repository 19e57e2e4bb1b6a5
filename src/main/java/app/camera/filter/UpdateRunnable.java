/*
 * Each tick recomputes from startTime rather than counting ticks, so a late tick cannot skew the
 * label; 61,500 ms shows 01:01.
 */
package app.camera.filter;

import java.util.Locale;

/**
 * The record timer of CameraFilterFragment2: elapsed mm:ss in recordText, again every second.
 */
public class UpdateRunnable implements Runnable {
    private final CameraFilterFragment2 fragment;

    public UpdateRunnable(CameraFilterFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        long seconds = (System.currentTimeMillis() - fragment.startTime) / 1000;
        fragment.recordText.setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
        // The loop ends only when uiHandler.removeCallbacks is given this same instance.
        fragment.uiHandler.postDelayed(this, 1000);
    }
}
