/*
 * Handles the start and finish callbacks of a k.RecordListener for CameraFilterFragment, reaching
 * the fragment only through its static accessors. onStart hides the mode controls, keeps the
 * screen on and starts the timer. onFinish undoes all of that, clears the recording flags and
 * publishes the finished file.
 */
package app.camera.filter;

import androidx.fragment.app.FragmentActivity;

import b.a.a.e.a.k;

import app.video.effects.util.EffectUtils;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Recorder events of CameraFilterFragment. While a take is recorded the mode buttons give way to
 * the running timer and the screen stays on; when the file is done it is scanned and shown.
 */
public class CameraPreviewCallback implements k.RecordListener {
    private final CameraFilterFragment fragment;

    public CameraPreviewCallback(CameraFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
        CameraFilterFragment.callHideControls(fragment);
        CameraFilterFragment.callSetKeepScreenOn(fragment, true);
        // The time stamp has to be set before the timer is posted, because every tick measures
        // from it. post rather than postDelayed makes the label read 00:00 at once.
        CameraFilterFragment.setTimestamp(fragment, System.currentTimeMillis());
        CameraFilterFragment.getHandler(fragment).post(CameraFilterFragment.getPendingRunnable(fragment));
    }

    @Override
    public void onFinish() {
        // Removing the same Runnable that onStart posted ends the once-a-second loop, so
        // getPendingRunnable must keep returning that one instance.
        CameraFilterFragment.getHandler(fragment).removeCallbacks(CameraFilterFragment.getPendingRunnable(fragment));
        CameraFilterFragment.callShowControls(fragment);
        CameraFilterFragment.callSetKeepScreenOn(fragment, false);
        CameraFilterFragment.callDismissProgress(fragment);
        CameraFilterFragment.setRecordingStarted(fragment, false);
        CameraFilterFragment.setPausedWhileRecording(fragment, false);
        String path = CameraFilterFragment.getVideoPath(fragment);
        CameraFilterFragment.setVideoFileName(fragment, new File(path).getName());
        FragmentActivity activity = CameraFilterFragment.getHostActivity(fragment);
        EffectUtils.scanFiles(activity, new String[]{path});
        Glide.with(activity).load(path).into(CameraFilterFragment.getPreviewThumbnail(fragment));
    }
}
