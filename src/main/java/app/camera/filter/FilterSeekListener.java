/*
 * Turns filter slider positions into a level for CameraFilterFragment's current filter.
 */
package app.camera.filter;

import android.widget.SeekBar;

/**
 * The filter strength slider of CameraFilterFragment: 0..100 becomes a strength of 0..1.
 */
public class FilterSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final CameraFilterFragment fragment;

    public FilterSeekListener(CameraFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so setProgress from code applies too; progress 30 stores 0.3
        // through setFilterValue, whose result goes to the filter's a method.
        CameraFilterFragment.getCurrentFilter(fragment).a(CameraFilterFragment.setFilterValue(fragment, progress / 100f));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
