/*
 * Robolectric tests of CameraFilterFragment, the screen MainActivity opens when its Intent has no
 * data. Each test sets up a device through AppRun, starts the app and drives buttons, lists,
 * touches, sensors and lifecycle. It then checks the fragment's fields, the views, the shadow
 * camera, toasts, dialogs and saved files. Custom camera shadows change the offered sizes or make
 * opening fail. Timing guards are passed by moving the fragment's last tap or last action times
 * back instead of waiting.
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
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.video.effects.config.AppPaths;

import com.bs.videoeffects.ui.activity.MainActivity;
import com.camera.phone.detector.corona.virus.R;

import java.io.File;
import java.nio.file.Files;

import b.a.a.b.c_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScreenTest {
    /**
     * Controller for the running activity, set by start and used for lifecycle steps and view
     * lookups.
     */
    private ActivityController<MainActivity> app;

    private CameraFilterFragment start(boolean frontCamera, boolean flash) {
        // The device must be set up before launch, since the screen opens the camera on its first
        // resume.
        AppRun.device(frontCamera, flash);
        app = AppRun.start(new Intent());
        return AppRun.top(app);
    }

    /** The tour shows on the first start only; most tests begin after it. */
    private CameraFilterFragment startAfterTour() {
        CameraFilterFragment screen = start(false, false);
        // Hiding the tour directly and then idling leaves the screen free for taps.
        screen.showcaseView.hide();
        idle();
        return screen;
    }

    private int visibility(int id) {
        return app.get().findViewById(id).getVisibility();
    }

    private static boolean keepsScreenOn(MainActivity activity) {
        // True while the window carries FLAG_KEEP_SCREEN_ON, which the record callbacks turn on
        // and off.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /** Starts a take, lets the debounce pass, and stops it. */
    private static void recordTake(CameraFilterFragment screen) {
        tap(screen.cameraButton);
        // Moving the last action two seconds back puts the stop past the 1500 ms guard named in
        // the tests.
        screen.lastActionTime -= 2000;
        tap(screen.cameraButton);
    }

    @Test
    public void launchShowsCameraScreen() {
        assertTrue(start(false, false).isResumed());
    }

    @Test
    public void resumeOpensAndConfiguresCameraAndBuildsPipelinePauseReleasesIt() {
        CameraFilterFragment screen = start(false, false);
        Camera camera = screen.camera;
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals("portrait", screen.cameraParameters.get("orientation"));
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        // Robolectric's camera offers 320x240 and 640x480 and no video sizes: the largest, 4:3, is kept.
        assertEquals(640, camera.getParameters().getPreviewSize().width);
        assertTrue(screen.fixedPreviewSize);
        assertTrue(screen.filterPipeline.g().containsAll(
                java.util.Arrays.asList(screen.currentFilter, screen.currentGlitch, screen.filterRecorder)));

        app.pause();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(screen.camera);
        app.resume();
        assertNotSame(camera, screen.camera);
    }

    /** A camera with 16:9 sizes, the largest not for video, and continuous focus. */
    @Implements(Camera.class)
    public static class WideCamera extends ShadowCamera {
        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            // Starts from the default parameters and overrides the lists in Camera.Parameters'
            // flattened key=value form.
            Camera.Parameters parameters = super.getParameters();
            // 2560x1440 is a preview size only, so 1920x1080 is the largest size offered for both
            // uses.
            parameters.set("preview-size-values", "2560x1440,1920x1080,640x480");
            parameters.set("video-size-values", "1920x1080,640x480");
            parameters.set("focus-mode-values", "auto,continuous-picture");
            return parameters;
        }
    }

    @Test
    @Config(shadows = WideCamera.class, qualifiers = "w360dp-h800dp")
    public void largestVideoSizeOf16By9FallsBackTo720pAndFitsTheView() {
        CameraFilterFragment screen = start(false, false);
        assertEquals(1920, screen.previewWidth);
        assertEquals(1280, screen.camera.getParameters().getPreviewSize().width);
        assertFalse(screen.fixedPreviewSize);
        assertEquals("continuous-picture", screen.camera.getParameters().getFocusMode());
        // A screen taller than 16:9 keeps its width and gets the matching height.
        assertEquals(360 * 1280 / 720, screen.surfaceView.getLayoutParams().height);

        // Changing qualifiers and then cycling pause and resume makes the screen size the view
        // again.
        org.robolectric.RuntimeEnvironment.setQualifiers("w400dp-h600dp");
        app.pause();
        app.resume();
        // A wider screen keeps its height and gets the matching width.
        assertEquals(600 * 720 / 1280, screen.surfaceView.getLayoutParams().width);
    }

    /** A camera that another app holds until the test lets it go. */
    @Implements(Camera.class)
    public static class HeldCamera extends ShadowCamera {
        /**
         * The test clears this flag before the resume that should succeed.
         */
        static boolean held = true;

        @Implementation
        protected static Camera open(int cameraId) {
            if (held) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            return ShadowCamera.open(cameraId);
        }
    }

    @Test
    @Config(shadows = HeldCamera.class)
    public void aHeldCameraShowsAnErrorAndOpensOnTheNextResume() {
        CameraFilterFragment screen = startAfterTour();
        assertNull(screen.camera);
        assertEquals(app.get().getString(R.string.error), ShadowToast.getTextOfLatestToast());
        tap(screen.switchPhotoButton);
        tap(screen.cameraButton);
        tap(screen.glitchFxButton);
        choose(screen.filterRecycler, 2);
        assertSame(screen.glitchEffects.get(2), screen.currentGlitch);

        HeldCamera.held = false;
        app.pause();
        app.resume();
        assertTrue(shadowOf(screen.camera).isPreviewing());
        assertTrue(screen.filterPipeline.g().contains(screen.currentGlitch));
    }

    @Test
    public void tourSkipsFlashStepWithoutFlashAndEndsOnBack() {
        CameraFilterFragment screen = start(false, false);
        assertTrue(screen.showcaseView.isShowing());
        back(app);
        assertEquals(2, screen.showcaseStep);
        for (int i = 0; i < 6; i++) {
            back(app);
        }
        assertFalse(screen.showcaseView.isShowing());
    }

    @Test
    public void tourShowsFlashStepWithFlashAndEndsOnItsButton() {
        CameraFilterFragment screen = start(false, true);
        View button = screen.showcaseView.getChildAt(0);
        tap(button);
        assertEquals(1, screen.showcaseStep);
        for (int i = 0; i < 7; i++) {
            tap(button);
        }
        assertFalse(screen.showcaseView.isShowing());
    }

    @Test
    public void glitchListSwapsTheGlitchAndShowsItsSlider() {
        CameraFilterFragment screen = startAfterTour();
        tap(screen.glitchFxButton);
        assertEquals(View.VISIBLE, visibility(R.id.rvFilter));
        choose(screen.filterRecycler, 2);
        assertSame(screen.glitchEffects.get(2), screen.currentGlitch);
        assertTrue(screen.filterPipeline.g().contains(screen.currentGlitch));
        assertFalse(screen.filterPipeline.g().contains(screen.glitchEffects.get(0)));
        assertEquals(View.VISIBLE, visibility(R.id.seekbarGlitch));
        assertEquals(50, screen.glitchSeekBar.getProgress());

        choose(screen.filterRecycler, 0);
        assertEquals(View.GONE, visibility(R.id.seekbarGlitch));
        tap(screen.glitchFxButton);
        assertEquals(View.GONE, visibility(R.id.rvFilter));
    }

    @Test
    public void filterListClosesTheGlitchListAndSwapsTheFilter() {
        CameraFilterFragment screen = startAfterTour();
        tap(screen.glitchFxButton);
        tap(screen.filterButton);
        assertFalse(screen.glitchPanelOpen);
        assertEquals("Mono", screen.effectItems.get(1).getName());
        choose(screen.filterRecycler, 3);
        assertSame(screen.filterEffects.get(3), screen.currentFilter);
        assertTrue(screen.filterPipeline.g().contains(screen.currentFilter));
        assertEquals(View.VISIBLE, visibility(R.id.seekbarFilter));
    }

    @Test
    public void choosingEntryZeroHandsTheSliderToTheOtherEffect() {
        CameraFilterFragment screen = startAfterTour();
        tap(screen.glitchFxButton);
        choose(screen.filterRecycler, 2);
        tap(screen.filterButton);
        choose(screen.filterRecycler, 3);
        choose(screen.filterRecycler, 0);
        assertEquals(View.GONE, visibility(R.id.seekbarFilter));
        assertEquals(View.VISIBLE, visibility(R.id.seekbarGlitch));
        assertEquals(screen.glitchSeekMode, screen.activeSeekMode);
    }

    @Test
    public void sliderAndHorizontalTouchSetTheStrength() {
        CameraFilterFragment screen = startAfterTour();
        tap(screen.glitchFxButton);
        choose(screen.filterRecycler, 2);
        screen.glitchSeekBar.setProgress(30);
        assertEquals(0.3f, screen.currentGlitch.strength, 0.001f);
        // The screen is 320 px wide: one percent is 3 px.
        touch(screen.getView(), MotionEvent.ACTION_DOWN, 240);
        assertEquals(80, screen.glitchSeekBar.getProgress());
        assertEquals(0.8f, screen.currentGlitch.strength, 0.001f);
    }

    @Test
    public void touchModeFlipsTheEffectsOnPressAndRelease() {
        CameraFilterFragment screen = startAfterTour();
        tap(screen.touchButton);
        assertEquals(app.get().getString(R.string.touch_guide), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_touch, icon(screen.touchButton));
        assertEquals(1, c_2.H);
        touch(screen.getView(), MotionEvent.ACTION_DOWN, 10);
        assertEquals(0, c_2.H);
        touch(screen.getView(), MotionEvent.ACTION_UP, 10);
        assertEquals(1, c_2.H);
        tap(screen.touchButton);
        assertEquals(0, c_2.H);
        assertEquals(R.drawable.ic_touch_none, icon(screen.touchButton));
    }

    @Test
    public void modeButtonsSwitchBetweenPhotoAndVideo() {
        CameraFilterFragment screen = startAfterTour();
        tap(screen.switchPhotoButton);
        assertEquals(R.drawable.ic_camera, icon(screen.cameraButton));
        assertEquals(R.drawable.ic_switch_photo, icon(screen.switchCameraButton));
        assertEquals(View.GONE, visibility(R.id.imgRecord));
        tap(screen.switchCameraButton);
        assertEquals(R.drawable.ic_video_play, icon(screen.cameraButton));
        assertEquals(View.VISIBLE, visibility(R.id.imgRecord));
        tap(screen.switchVideoButton);
        assertTrue(screen.videoMode);
    }

    @Test
    public void photoIsSavedScannedAndASecondTapWithin500MsIsDropped() {
        CameraFilterFragment screen = startAfterTour();
        tap(screen.switchPhotoButton);
        tap(screen.cameraButton);
        long firstTap = screen.lastTapTime;
        String firstPhoto = screen.photoPath;
        tap(screen.cameraButton);
        assertEquals(firstTap, screen.lastTapTime);
        screen.lastTapTime -= 600;
        tap(screen.cameraButton);
        assertNotEquals(firstTap - 600, screen.lastTapTime);
        // A second photo within the same clock second gets its own file.
        assertNotEquals(firstPhoto, screen.photoPath);
        assertTrue(new File(firstPhoto).exists());

        File photo = new File(screen.photoPath);
        assertEquals(new File(AppPaths.ROOT_PATH, "GlitchVideoEffects/Photo"), photo.getParentFile());
        // A frame of the camera's 640x480 preview.
        assertEquals(640, BitmapFactory.decodeFile(photo.getPath()).getWidth());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(screen.photoPath));
    }

    @Test
    public void videoRecordsWithTimerAndStopsWithin1500MsRule() throws Exception {
        CameraFilterFragment screen = startAfterTour();
        tap(screen.cameraButton);
        assertTrue(screen.recordingStarted);
        assertEquals(View.GONE, visibility(R.id.imgSwitchVideo));
        assertEquals("00:00", ((TextView) app.get().findViewById(R.id.tvRecordVideo)).getText().toString());
        assertTrue(keepsScreenOn(app.get()));

        tap(screen.cameraButton);
        assertTrue(screen.filterRecorder.d());
        screen.lastActionTime -= 2000;
        // performClick without idle, so the dialog can be seen before the finish callback runs.
        screen.cameraButton.performClick();
        assertTrue(screen.progressDialog.isShowing());
        idle();
        assertFalse(screen.progressDialog.isShowing());
        assertFalse(screen.recordingStarted);
        assertEquals(View.VISIBLE, visibility(R.id.imgSwitchVideo));
        assertFalse(keepsScreenOn(app.get()));
        File video = new File(screen.videoPath);
        assertEquals(new File(AppPaths.ROOT_PATH, "GlitchVideoEffects/Video"), video.getParentFile());
        assertEquals(video.getName(), screen.videoFileName);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(screen.videoPath));
        // With sound left at its default, the saved bytes are expected to contain audio=true.
        assertTrue(new String(Files.readAllBytes(video.toPath())).contains("audio=true"));
    }

    @Test
    public void audioButtonTurnsSoundOffForTheRecorder() throws Exception {
        CameraFilterFragment screen = startAfterTour();
        tap(screen.recordButton);
        assertEquals(R.drawable.ic_recor_none, icon(screen.recordButton));
        recordTake(screen);
        idle();
        assertTrue(new String(Files.readAllBytes(new File(screen.videoPath).toPath())).contains("audio=false"));
    }

    @Test
    public void flashTogglesTheTorchAndFlipMovesToTheNextCamera() {
        CameraFilterFragment screen = start(true, true);
        screen.showcaseView.hide();
        tap(screen.flashButton);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, screen.camera.getParameters().getFlashMode());
        assertEquals(R.drawable.ic_flash, icon(screen.flashButton));

        tap(screen.flipCameraButton);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertFalse(screen.flashOn);
        assertEquals(View.GONE, visibility(R.id.imgFlash));
        tap(screen.flipCameraButton);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(View.VISIBLE, visibility(R.id.imgFlash));
    }

    @Test
    public void previewOpensTheLastPhotoAndComingBackClearsADeletedOne() {
        CameraFilterFragment screen = startAfterTour();
        tap(screen.switchPhotoButton);
        tap(screen.previewThumbnail);
        assertTrue(AppRun.top(app) instanceof EmptyPreviewFragment);
        back(app);
        tap(screen.cameraButton);
        tap(screen.previewThumbnail);
        assertTrue(AppRun.top(app) instanceof PhotoPreviewFragment);

        assertTrue(new File(screen.photoPath).delete());
        back(app);
        assertSame(screen, AppRun.top(app));
        assertEquals("", screen.photoPath);
    }

    @Test
    public void backClosesTheListThenAsksAndOkStopsTheTakeAndLeaves() {
        CameraFilterFragment screen = startAfterTour();
        tap(screen.glitchFxButton);
        back(app);
        assertEquals(View.GONE, visibility(R.id.rvFilter));

        back(app);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.exitCancel));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(app.get().isFinishing());

        tap(screen.cameraButton);
        tap(screen.hideButton);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.exitOk));
        assertFalse(screen.filterRecorder.d());
        assertTrue(app.get().isFinishing());
    }

    @Test
    public void pauseStopsATakeEvenWithin1500MsOfItsStart() {
        CameraFilterFragment screen = startAfterTour();
        tap(screen.cameraButton);
        app.pause();
        assertTrue(screen.pausedWhileRecording);
        assertFalse(screen.filterRecorder.d());
        idle();
        assertFalse(screen.pausedWhileRecording);
        assertFalse(screen.recordingStarted);

        app.resume();
        tap(screen.cameraButton);
        screen.lastActionTime -= 2000;
        app.pause();
        assertFalse(screen.pausedWhileRecording);
        assertFalse(screen.filterRecorder.d());
    }

    @Test
    public void orientationSnapsAfterAMoveOf50DegreesOrMore() {
        CameraFilterFragment screen = startAfterTour();
        AppRun.tilt(100);
        assertEquals(90, screen.orientation);
        AppRun.tilt(130);
        assertEquals(90, screen.orientation);
        AppRun.tilt(350);
        assertEquals(0, screen.orientation);
        AppRun.tilt(-1);
        assertEquals(0, screen.orientation);
    }

    @Test
    public void videoPreviewShowsTheRecordedTake() {
        CameraFilterFragment screen = startAfterTour();
        recordTake(screen);
        idle();
        tap(screen.previewThumbnail);
        VideoPreviewFragment preview = AppRun.top(app);
        assertEquals(screen.videoPath, shadowOf((android.widget.VideoView) preview.getView().findViewById(R.id.videoView)).getVideoPath());
        assertEquals(screen.videoTimestamp, ((TextView) preview.getView().findViewById(R.id.tvStamp)).getText().toString());
    }

    @Test
    public void photoPreviewShowsThePhoto() {
        CameraFilterFragment screen = startAfterTour();
        tap(screen.switchPhotoButton);
        tap(screen.cameraButton);
        tap(screen.previewThumbnail);
        PhotoPreviewFragment preview = AppRun.top(app);
        android.widget.ImageView image = preview.getView().findViewById(R.id.imgPhoto);
        AppRun.await(() -> image.getDrawable() != null);
        assertEquals(screen.photoTimestamp, ((TextView) preview.getView().findViewById(R.id.tvStamp)).getText().toString());
    }

    @Test
    public void emptyPreviewSaysThereIsNoVideoYet() {
        CameraFilterFragment screen = startAfterTour();
        tap(screen.previewThumbnail);
        EmptyPreviewFragment preview = AppRun.top(app);
        assertEquals(app.get().getString(R.string.no_video), ((TextView) preview.getView()).getText().toString());
    }
}
