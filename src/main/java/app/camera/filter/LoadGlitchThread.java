/*
 * Builds CameraFilterFragment2's pipeline builder on this thread and finishes on the UI thread. It
 * reads fileUri, currentGlitch, filterList and filterIndex here, so those must be set before
 * start.
 */
package app.camera.filter;

import b.a.a.b.d_2;
import b.a.a.b_2;
import b.a.a.e.a.k;

import app.video.effects.config.AppPaths;

/**
 * Builds CameraFilterFragment2's video pipeline from fileUri off the UI thread, then joins it to
 * the view and the recorder on the UI thread and lets the screen take taps.
 */
public class LoadGlitchThread extends Thread {
    private final CameraFilterFragment2 fragment;

    public LoadGlitchThread(CameraFilterFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        b_2.a_2 builder = b_2.a(fragment.activity, fragment.fileUri)
                .a(fragment.currentGlitch)
                .a(fragment.filterList.get(fragment.filterIndex))
                .a(AppPaths.ROOT_PATH + "/GlitchVideoEffects/recordCamera2.mp4", true, true);
        fragment.activity.runOnUiThread(() -> {
            // View work stays on the UI thread. videoRecorder becomes the last k among g()'s
            // entries, and keeps its old value when there is none.
            fragment.pipeline = builder.c(fragment.surfaceView);
            for (d_2 render : fragment.pipeline.g()) {
                if (render instanceof k) {
                    fragment.videoRecorder = (k) render;
                }
            }
            fragment.applyRenderListener();
            // Cleared last, after the render listener is attached.
            fragment.loading = false;
        });
    }
}
