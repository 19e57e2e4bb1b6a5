/*
 * Writes the elapsed record time as mm:ss and reposts itself a second later, so it runs until
 * removeCallbacks is given this instance.
 */
package app.camera.filter;

import java.util.Locale;

/**
 * The record timer of CameraFilterFragment: elapsed mm:ss in the record label, again every second.
 */
public class DelayedStartTask implements Runnable {
    private final CameraFilterFragment fragment;

    public DelayedStartTask(CameraFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Integer division: 125,400 ms gives 125 s, shown as 02:05.
        long seconds = (System.currentTimeMillis() - CameraFilterFragment.getTimestamp(fragment)) / 1000;
        CameraFilterFragment.getRecordLabel(fragment).setText(
                String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
        CameraFilterFragment.getHandler(fragment).postDelayed(this, 1000);
    }
}
