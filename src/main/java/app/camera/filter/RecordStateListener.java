/*
 * Handles CameraFilterFragment2's k.RecordListener callbacks by touching its fields directly.
 * onStart hides the capture controls, keeps the screen on and starts the timer. onFinish reverses
 * that, publishes the file and, when stopOnExit is set, leaves the screen.
 */
package app.camera.filter;

import androidx.fragment.app.FragmentManager;

import b.a.a.e.a.k;

import app.video.effects.util.EffectUtils;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Recorder events of CameraFilterFragment2, as CameraPreviewCallback; a stop asked for by the exit
 * dialog leaves the screen once the file is done.
 */
public class RecordStateListener implements k.RecordListener {
    private final CameraFilterFragment2 fragment;

    public RecordStateListener(CameraFilterFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        fragment.hideCaptureControls();
        fragment.setKeepScreenOn(true);
        // startTime is set before the timer is posted because UpdateRunnable measures from it.
        fragment.startTime = System.currentTimeMillis();
        fragment.uiHandler.post(fragment.updateRunnable);
    }

    @Override
    public void onFinish() {
        fragment.uiHandler.removeCallbacks(fragment.updateRunnable);
        fragment.showCaptureControls();
        fragment.setKeepScreenOn(false);
        fragment.hideProgress();
        fragment.recording = false;
        fragment.recordingPaused = false;
        fragment.videoFileName = new File(fragment.videoPath).getName();
        EffectUtils.scanFiles(fragment.activity, new String[]{fragment.videoPath});
        Glide.with(fragment.activity).load(fragment.videoPath).into(fragment.previewImage);
        if (fragment.stopOnExit) {
            // MainActivity adds each screen under its class name, so this inclusive pop removes
            // this screen and any above it. If no entry is left, MainActivity's listener finishes
            // the activity.
            fragment.activity.getSupportFragmentManager().popBackStack(fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
