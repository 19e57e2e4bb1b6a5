/*
 * Turns glitch slider positions into a level for CameraFilterFragment's current glitch.
 */
package app.camera.filter;

import android.widget.SeekBar;

/**
 * The glitch strength slider of CameraFilterFragment: 0..100 becomes a strength of 0..1.
 */
public class GlitchSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final CameraFilterFragment fragment;

    public GlitchSeekListener(CameraFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so setProgress from code applies too; progress 30 stores 0.3
        // through setGlitchValue, whose result goes to the glitch's a method.
        CameraFilterFragment.getCurrentGlitch(fragment).a(CameraFilterFragment.setGlitchValue(fragment, progress / 100f));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
