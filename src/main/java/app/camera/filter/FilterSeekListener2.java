/*
 * Turns CameraFilterFragment2's filter slider positions into a level for its current filter.
 */
package app.camera.filter;

import android.widget.SeekBar;

/**
 * filterSeekBar of CameraFilterFragment2, which drives currentFilter through filterLevel.
 */
public class FilterSeekListener2 implements SeekBar.OnSeekBarChangeListener {
    private final CameraFilterFragment2 fragment;

    public FilterSeekListener2(CameraFilterFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The level is stored before it is passed on, so filterLevel always holds the value last
        // applied; progress 75 gives 0.75, also for changes made from code.
        fragment.filterLevel = progress / 100f;
        fragment.currentFilter.a(fragment.filterLevel);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
