/*
 * Robolectric tests that open the effects screen, a CameraFilterFragment2, through AppRun with a
 * photo or video URI and MIME type, then tap, touch and press back on it and check the fragment's
 * public fields and views. Every test builds its screen with open(), which also replaces the
 * shared controller field, so visibility() and app.get() always refer to the activity opened last.
 * openPhoto and openVideo hide the tour overlay and idle the looper before returning, and
 * openVideo first waits until loading is cleared, so later taps act on a ready screen.
 */
package app.camera.filter;

import static app.camera.filter.AppRun.back;
import static app.camera.filter.AppRun.choose;
import static app.camera.filter.AppRun.icon;
import static app.camera.filter.AppRun.idle;
import static app.camera.filter.AppRun.tap;
import static app.camera.filter.AppRun.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.video.effects.config.AppPaths;

import com.bs.videoeffects.ui.activity.MainActivity;
import com.camera.phone.detector.corona.virus.R;

import java.io.File;
import java.nio.file.Files;

import b.a.a.b.c_2;
import b.a.a.h.f;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenedMediaScreenTest {
    /**
     * Controller of the activity opened most recently; each call to open overwrites it.
     */
    private ActivityController<MainActivity> app;

    /**
     * Runs before every test, ahead of any open call, so each screen is built on the same device
     * setup.
     */
    @Before
    public void device() {
        AppRun.device(false, false);
    }

    /**
     * Besides returning the fragment that AppRun.top finds, this reassigns app, so later helper
     * calls follow the new activity.
     */
    private CameraFilterFragment2 open(Uri uri, String type) {
        app = AppRun.open(uri, type);
        return AppRun.top(app);
    }

    /**
     * The picture is 1280 px wide, wider than the screen, which the width and saved-photo
     * assertions depend on; the tour is hidden so back presses and taps reach the screen instead
     * of stepping the tour.
     */
    private CameraFilterFragment2 openPhoto() throws Exception {
        CameraFilterFragment2 screen = open(AppRun.jpeg(1280, 960), "image/jpeg");
        screen.showcaseView.hide();
        idle();
        return screen;
    }

    /**
     * The clip is an empty temp file; waiting for loading to turn false matters because taps made
     * while it is true are refused with a toast.
     */
    private CameraFilterFragment2 openVideo() throws Exception {
        CameraFilterFragment2 screen = open(Uri.fromFile(File.createTempFile("clip", ".mp4")), "video/mp4");
        AppRun.await(() -> !screen.loading);
        screen.showcaseView.hide();
        idle();
        return screen;
    }

    /**
     * Gives the latest toast of the whole test, so tests that expect two toasts reset ShadowToast
     * between them.
     */
    private String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private int visibility(int id) {
        return app.get().findViewById(id).getVisibility();
    }

    @Test
    public void openingAPhotoOrAVideoShowsTheEffectsScreenForIt() throws Exception {
        Uri photo = AppRun.jpeg(64, 48);
        CameraFilterFragment2 screen = open(photo, "image/jpeg");
        assertEquals(screen.typePhoto, screen.mode);
        assertEquals(photo, screen.fileUri);
        assertEquals(screen.typeVideo, open(Uri.fromFile(File.createTempFile("clip", ".mp4")), "video/mp4").mode);
    }

    @Test
    public void photoIsLoadedAtScreenWidthIntoThePipelineAndAnUnreadableOneGivesAnError() throws Exception {
        CameraFilterFragment2 screen = openPhoto();
        // 1280 px halves twice down to the 320 px screen.
        assertEquals(320, screen.previewBitmap.getWidth());
        // pipeline.g() lists the joined stages; the glitch, filter and recorder must all be in it.
        assertTrue(screen.pipeline.g().containsAll(java.util.Arrays.asList(
                screen.currentGlitch, screen.currentFilter, screen.videoRecorder)));

        // Text bytes under a .jpg name and an image/jpeg type fail to decode, so no pipeline is
        // built and the error toast appears.
        File text = File.createTempFile("note", ".jpg");
        Files.write(text.toPath(), "not an image".getBytes());
        screen = open(Uri.fromFile(text), "image/jpeg");
        assertNull(screen.pipeline);
        assertEquals(app.get().getString(R.string.error), latestToast());
        // Effects can still be chosen, with no picture to put them on.
        screen.showcaseView.hide();
        tap(screen.glitchFxButton);
        choose(screen.filterRecycler, 2);
        assertSame(screen.glitchList.get(2), screen.currentGlitch);
    }

    @Test
    public void videoLoadsInTheBackgroundRefusesTapsUntilReadyAndPausesWithTheScreen() throws Exception {
        CameraFilterFragment2 screen = openVideo();
        // pipeline.j() is the input stage, which for a video is an f that exposes playing.
        f video = (f) screen.pipeline.j();
        assertTrue(video.playing);
        assertTrue(screen.pipeline.g().contains(screen.videoRecorder));

        // As while the loading thread still runs:
        screen.loading = true;
        tap(screen.glitchFxButton);
        assertFalse(screen.glitchOn);
        assertEquals(app.get().getString(R.string.video_error), latestToast());
        // Clears the glitch tap's toast so the next assertion proves the camera button raised its
        // own.
        ShadowToast.reset();
        tap(screen.cameraButton);
        assertFalse(screen.recording);
        assertEquals(app.get().getString(R.string.video_error), latestToast());
        screen.loading = false;

        // Playback follows the activity lifecycle: pause stops it and resume restarts it.
        app.pause();
        assertFalse(video.playing);
        app.resume();
        assertTrue(video.playing);
        // Opening a preview stops playback; back returns to the screen and restarts it.
        tap(screen.previewImage);
        assertFalse(video.playing);
        back(app);
        assertTrue(video.playing);
    }

    @Test
    public void effectListsDriveTheirEffectsAndEntryZeroHandsTheSliderOver() throws Exception {
        CameraFilterFragment2 screen = openPhoto();
        tap(screen.glitchFxButton);
        assertEquals("RGB Split", screen.items.get(1).getName());
        choose(screen.filterRecycler, 2);
        assertSame(screen.glitchList.get(2), screen.currentGlitch);
        assertTrue(screen.pipeline.g().contains(screen.currentGlitch));
        // Progress maps to strength as progress / 100: 30 gives 0.3.
        screen.glitchSeekBar.setProgress(30);
        assertEquals(0.3f, screen.currentGlitch.strength, 0.001f);

        tap(screen.filterButton);
        assertFalse(screen.glitchOn);
        assertEquals("Mono", screen.items.get(1).getName());
        choose(screen.filterRecycler, 1);
        assertSame(screen.filterList.get(1), screen.currentFilter);
        // A press at x = 3 * 70 = 210 is expected to set progress 70, so strength becomes 0.7.
        touch(screen.getView(), MotionEvent.ACTION_DOWN, 3 * 70);
        assertEquals(70, screen.filterSeekBar.getProgress());
        assertEquals(0.7f, screen.currentFilter.strength, 0.001f);

        // Entry 0 hides the filter slider, shows the glitch one and sets seekMode to 1.
        choose(screen.filterRecycler, 0);
        assertEquals(View.GONE, visibility(R.id.seekbarFilter));
        assertEquals(View.VISIBLE, visibility(R.id.seekbarGlitch));
        assertEquals(1, screen.seekMode);
    }

    @Test
    public void touchModeFlipsTheEffectsOnPressAndRelease() throws Exception {
        CameraFilterFragment2 screen = openPhoto();
        tap(screen.touchButton);
        assertEquals(app.get().getString(R.string.touch_guide), latestToast());
        // H is static and shared by every effect, so it is read on the class: 0 while pressed, 1
        // after release.
        touch(screen.getView(), MotionEvent.ACTION_DOWN, 10);
        assertEquals(0, c_2.H);
        touch(screen.getView(), MotionEvent.ACTION_UP, 10);
        assertEquals(1, c_2.H);
    }

    @Test
    public void modeButtonsSwitchBetweenPhotoAndVideo() throws Exception {
        CameraFilterFragment2 screen = openPhoto();
        tap(screen.switchPhotoButton);
        assertEquals(R.drawable.ic_camera, icon(screen.cameraButton));
        // imgRecord is expected to be hidden in photo mode.
        assertEquals(View.GONE, visibility(R.id.imgRecord));
        tap(screen.switchCameraButton);
        assertEquals(R.drawable.ic_video_play, icon(screen.cameraButton));
    }

    @Test
    public void audioButtonTurnsSoundOffForTheRecorder() throws Exception {
        CameraFilterFragment2 screen = openPhoto();
        tap(screen.recordButton);
        assertEquals(R.drawable.ic_recor_none, icon(screen.recordButton));
        tap(screen.cameraButton);
        // Moving lastActionTime back 2000 ms lets the second tap stop the recording instead of
        // being dropped as too soon after the first.
        screen.lastActionTime -= 2000;
        tap(screen.cameraButton);
        // The test reads the recorded file as text and expects the audio setting to be false.
        assertTrue(new String(Files.readAllBytes(new File(screen.videoPath).toPath())).contains("audio=false"));
    }

    @Test
    public void photoModeSavesTheShownPicture() throws Exception {
        CameraFilterFragment2 screen = openPhoto();
        tap(screen.switchPhotoButton);
        tap(screen.cameraButton);
        File photo = new File(screen.photoPath);
        // Width 320 matches the scaled preview, showing the saved file is the picture on screen.
        assertEquals(new File(AppPaths.ROOT_PATH, "GlitchVideoEffects/Photo"), photo.getParentFile());
        assertEquals(320, BitmapFactory.decodeFile(photo.getPath()).getWidth());
        // A second photo within the same clock second gets its own file.
        screen.lastClickTime -= 600;
        // Moving lastClickTime back 600 ms keeps this second tap from being dropped as a repeat
        // click.
        tap(screen.cameraButton);
        assertNotEquals(photo.getPath(), screen.photoPath);
        assertTrue(photo.exists());
    }

    @Test
    public void videoRecordsWithTimerAndExitWhileRecordingLeavesOnceTheFileIsDone() throws Exception {
        CameraFilterFragment2 screen = openVideo();
        tap(screen.cameraButton);
        assertTrue(screen.recording);
        // While recording, the mode switch is hidden and the timer starts at 00:00.
        assertEquals(View.GONE, visibility(R.id.imgSwitchVideo));
        assertEquals("00:00", ((TextView) app.get().findViewById(R.id.tvRecordVideo)).getText().toString());

        tap(screen.hideButton);
        // Same 2000 ms shift as in the audio test, so the exit confirmation can stop the
        // recording.
        screen.lastActionTime -= 2000;
        ShadowDialog.getLatestDialog().findViewById(R.id.exitOk).performClick();
        assertTrue(screen.stopOnExit);
        // Confirming exit during a recording only sets stopOnExit; the activity finishes after
        // idle() lets the file be completed.
        assertFalse(app.get().isFinishing());
        idle();
        File video = new File(screen.videoPath);
        assertEquals(new File(AppPaths.ROOT_PATH, "GlitchVideoEffects/Video"), video.getParentFile());
        assertTrue(video.exists());
        assertTrue(app.get().isFinishing());
    }

    @Test
    public void previewsOpenAndComingBackClearsADeletedPhoto() throws Exception {
        CameraFilterFragment2 screen = openPhoto();
        // Before any photo is taken, the preview tap shows EmptyPreviewFragment; back then clears
        // previewShown.
        tap(screen.previewImage);
        assertTrue(AppRun.top(app) instanceof EmptyPreviewFragment);
        back(app);
        assertFalse(screen.previewShown);

        tap(screen.switchPhotoButton);
        tap(screen.cameraButton);
        tap(screen.previewImage);
        assertTrue(AppRun.top(app) instanceof PhotoPreviewFragment);
        // Deleting the saved photo while its preview is open makes the return clear photoPath.
        assertTrue(new File(screen.photoPath).delete());
        back(app);
        assertEquals("", screen.photoPath);
    }

    @Test
    public void tourWalksItsStepsOnBackThenBackAsksAndOkLeaves() throws Exception {
        // The tour is left showing here: seven back presses step through it to its end, and the
        // eighth opens the exit dialog.
        CameraFilterFragment2 screen = open(AppRun.jpeg(64, 48), "image/jpeg");
        for (int i = 0; i < 7; i++) {
            back(app);
        }
        assertFalse(screen.showcaseView.isShowing());
        back(app);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.exitOk));
        assertTrue(app.get().isFinishing());
    }

    @Test
    public void tourEndWhileTheVideoIsLoadingWarnsAndLeaves() throws Exception {
        CameraFilterFragment2 screen = open(Uri.fromFile(File.createTempFile("clip", ".mp4")), "video/mp4");
        AppRun.await(() -> !screen.loading);
        // Set after loading has finished, so the tour ends while the screen still reports loading.
        screen.loading = true;
        View button = screen.showcaseView.getChildAt(0);
        for (int i = 0; i < 7; i++) {
            tap(button);
        }
        assertEquals(app.get().getString(R.string.video_error), latestToast());
        assertTrue(app.get().isFinishing());
    }

    @Test
    public void orientationSnapsAfterAMoveOf50DegreesOrMore() throws Exception {
        CameraFilterFragment2 screen = openPhoto();
        // A 40-degree tilt is under 50 from the current 0, so nothing changes; 300 is 60 from 0
        // going round through 360, so it snaps to the nearest right angle, 270.
        AppRun.tilt(40);
        assertEquals(0, screen.orientation);
        AppRun.tilt(300);
        assertEquals(270, screen.orientation);
    }
}
