/*
 * Turns CameraFilterFragment2's glitch slider positions into a level for its current glitch.
 */
package app.camera.filter;

import android.widget.SeekBar;

/**
 * glitchSeekBar of CameraFilterFragment2, which drives currentGlitch through glitchLevel.
 */
public class GlitchSeekListener2 implements SeekBar.OnSeekBarChangeListener {
    private final CameraFilterFragment2 fragment;

    public GlitchSeekListener2(CameraFilterFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The level is stored before it is passed on, so glitchLevel always holds the value last
        // applied; progress 40 gives 0.4, also for changes made from code.
        fragment.glitchLevel = progress / 100f;
        fragment.currentGlitch.a(fragment.glitchLevel);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
