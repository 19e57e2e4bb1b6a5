/*
 * Runs a camera screen that shows the live preview through an effect pipeline, applies a chosen
 * glitch effect and colour filter, and either saves a JPEG photo or starts and stops a video
 * recording. onViewCreated binds the views, loads both effect lists and wires every button to
 * onClick. onResume opens the camera and rebuilds the pipeline from the current selections, and
 * onPause releases it and stops any running recording. The effect strengths, the selected indices,
 * the panel flags and the saved-media paths are fields shared by these paths. Static accessors
 * take the fragment as an argument so that other classes can read and write the same fields.
 */
package app.camera.filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.a.a.b.d_2;
import b.a.a.b.g;
import b.a.a.e.a.k;

import app.ads.core.InterstitialAd;
import app.video.effects.base.BaseFragment;
import app.video.effects.ui.adapter.FilterAdapter;
import app.video.effects.config.AppPaths;
import app.video.effects.model.EffectItem;
import app.video.effects.util.CameraUtils;
import app.video.effects.util.EffectProvider;
import app.video.effects.util.EffectUtils;
import app.video.effects.util.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.github.amlcurran.showcaseview.ShowcaseView;

import cn.ezandroid.ezfilter.core.environment.SurfaceFitView;
import cn.ezandroid.ezfilter.core.environment.TextureFitView;

import com.bs.videoeffects.ui.activity.MainActivity;
import com.camera.phone.detector.corona.virus.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Each of the twelve ImageView buttons reports to onClick, and the effect list reports picks
 * through onFilterSelected, so all user input funnels into the same fields that the pipeline
 * reads.
 */
public class CameraFilterFragment extends BaseFragment
        implements View.OnClickListener, FilterAdapter.ItemSelectListener {

    public static final int SHOWCASE_STEP_LIMIT = 5;

    public ImageView hideButton;
    public ImageView touchButton;
    public ImageView switchCameraButton;
    public ImageView switchVideoButton;
    public ImageView switchPhotoButton;
    public ImageView recordButton;
    public ImageView flipCameraButton;
    public ImageView previewThumbnail;
    public ImageView flashButton;
    public ImageView cameraButton;
    public ImageView glitchFxButton;
    public ImageView filterButton;
    public ImageView recordCircle;
    public TextView recordLabel;
    public SeekBar glitchSeekBar;
    public SeekBar filterSeekBar;
    public RecyclerView filterRecycler;

    /**
     * Loaded once in bindViews; glitchIndex indexes both this list and the adapter rows while the
     * glitch panel is open, so the two lists must line up position by position.
     */
    public List<b.a.a.b.c_2> glitchEffects;
    public b.a.a.b.c_2 currentGlitch;
    /**
     * Index 0 is treated as the entry without an adjustable strength: every seek-bar and touch
     * adjustment checks glitchIndex > 0 before acting.
     */
    public int glitchIndex = 0;
    /**
     * Strength in the range 0 to 1, mirrored by seek-bar progress 0 to 100, so the default 0.5
     * shows as 50.
     */
    public float glitchValue = 0.5f;
    public float filterValue = 0.5f;
    public int filterIndex = 0;

    public final int glitchSeekMode = 1;
    public final int filterSeekMode = 2;
    /**
     * Holds -1, glitchSeekMode or filterSeekMode and decides which effect a horizontal drag on the
     * root view adjusts; -1 means no drag changes anything.
     */
    public int activeSeekMode = -1;

    /**
     * Passed to Camera.open and cycled by flipCamera; the torch is only driven while this equals
     * CAMERA_FACING_BACK.
     */
    public int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * Mirrored into the static field H of b.a.a.b.c_2: toggleTouchMode writes 1 or 0, and in touch
     * mode the root touch listener rewrites it on finger down and up.
     */
    public boolean touchMode = false;
    /**
     * Chooses what imgCamera does (photo capture or record start/stop), which path the thumbnail
     * shows, and which preview fragment opens.
     */
    public boolean videoMode = true;
    public boolean flashOn = false;
    public boolean audioEnabled = true;
    public boolean filterPanelOpen = false;
    public boolean glitchPanelOpen = false;

    public FilterAdapter filterAdapter;
    public List<EffectItem> effectItems = new ArrayList<>();
    public SurfaceFitView surfaceView;
    public TextureFitView textureView;
    public OrientationListener orientationListener;
    public int orientation;
    /**
     * Replaced by a new DelayedStartTask on every openCamera and only exposed through
     * getPendingRunnable, together with handler through getHandler.
     */
    public Runnable pendingRunnable;
    public Handler handler = new Handler();
    public k filterRecorder;
    public Camera camera;
    public Camera.Parameters cameraParameters;
    public long timestamp = 0;
    public g filterPipeline;
    public List<b.a.a.b.c_2> filterEffects;
    public b.a.a.b.c_2 currentFilter;
    /**
     * An empty path means there is no saved video yet; a tap on the preview then opens
     * EmptyPreviewFragment, and clearMissingMedia resets the path to empty when the file is gone.
     */
    public String videoPath = "";
    public String photoPath = "";
    public String videoFileName = "";
    public String videoTimestamp = "";
    public String photoTimestamp = "";
    public InterstitialAd interstitialAd = null;
    public ProgressDialog progressDialog;

    public int showcaseStep = 0;
    public ShowcaseView showcaseView;
    public RelativeLayout.LayoutParams buttonLayoutParams;
    /**
     * -1 means no photo was taken yet, which lets the first tap bypass the 500 ms repeat guard in
     * capturePhoto.
     */
    public long lastTapTime = -1;
    public boolean recordingStarted = false;
    /**
     * Shared 1500 ms guard between startRecording, stopRecording and onPause, so a start and the
     * following stop are always more than 1.5 s apart.
     */
    public long lastActionTime = 0;
    public boolean pausedWhileRecording = false;
    public int previewWidth = 0;
    public int previewHeight = 0;
    /**
     * True when configureCamera used the size from CameraUtils instead of the 1280x720 default;
     * openCamera only resizes the preview view when this is false.
     */
    public boolean fixedPreviewSize = false;

    /**
     * Flips touch mode, writes the matching value into the shared H flag and refreshes the icon;
     * the guide toast appears only when turning the mode on.
     */
    private void toggleTouchMode() {
        touchMode = !touchMode;
        if (touchMode) {
            b.a.a.b.c_2.H = 1;
            Toast.makeText(activity, activity.getString(R.string.touch_guide), Toast.LENGTH_SHORT).show();
        } else {
            b.a.a.b.c_2.H = 0;
        }
        updateTouchIcon();
    }

    /**
     * The isShowing check keeps a second stop request from stacking another show call; the dialog
     * is removed only by dismissProgress, which other classes reach through callDismissProgress.
     */
    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Builds a non-cancelable confirmation dialog, so only its two buttons can close it.
     */
    private void showExitDialog() {
        Dialog exitDialog = new Dialog(activity);
        // FEATURE_NO_TITLE must be requested before setContentView.
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.dialog_exit_fragment);
        exitDialog.setCancelable(false);
        TextView cancelExit = exitDialog.findViewById(R.id.exitCancel);
        TextView confirmExit = exitDialog.findViewById(R.id.exitOk);

        cancelExit.setOnClickListener(v -> exitDialog.dismiss());

        confirmExit.setOnClickListener(v -> {
            exitDialog.dismiss();
            // When a recording is active by the k object's d(), its b() is called before leaving,
            // the same call stopRecording uses, so output is not left mid-write when the fragment
            // is popped.
            if (videoMode && filterRecorder != null && filterRecorder.d()) {
                filterRecorder.b();
            }
            try {
                showInterstitialAd();
                // Pops inclusively by the class name of whatever fragment sits in R.id.myLayout,
                // removing that entry and every entry above it; if the container is empty,
                // getClass throws and the catch below shows the error toast.
                Fragment current = activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
                activity.getSupportFragmentManager().popBackStack(current.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        });

        // The window can be null, so the exit animation style is only set when it exists, and it
        // must be set before show to take effect.
        Window dialogWindow = exitDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        }
        exitDialog.show();
    }

    /**
     * Does nothing when loadInterstitialAd has not run, so the exit flow works without an ad
     * object.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    /**
     * The idle layout: the three mode switches are shown and the record indicator and label
     * hidden; hideControls is its exact inverse, and both are reached from other classes through
     * callShowControls and callHideControls.
     */
    private void showControls() {
        switchVideoButton.setVisibility(View.VISIBLE);
        switchPhotoButton.setVisibility(View.VISIBLE);
        switchCameraButton.setVisibility(View.VISIBLE);
        recordCircle.setVisibility(View.GONE);
        recordLabel.setVisibility(View.GONE);
    }

    /**
     * Calls on the k object must go in this order: the audio flag, then the output path, then e(),
     * whose result becomes recordingStarted; an exception leaves recordingStarted unchanged.
     */
    private void startRecording() {
        File videoDir = new File(AppPaths.ROOT_PATH, "/GlitchVideoEffects/Video/");
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
        try {
            // Repeat guard: with lastActionTime 10000, a tap at 11200 returns here, while a tap at
            // 11600 proceeds and stores 11600.
            if (System.currentTimeMillis() <= lastActionTime + 1500) {
                return;
            }
            lastActionTime = System.currentTimeMillis();
            filterRecorder.a(audioEnabled);
            // Second-resolution names, so the .mp4 file and videoTimestamp share the same stamp;
            // the stamp is later handed to VideoPreviewFragment.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            videoPath = AppPaths.ROOT_PATH + "/GlitchVideoEffects/Video/" + timeStamp + ".mp4";
            videoTimestamp = timeStamp;
            filterRecorder.a(videoPath);
            recordingStarted = filterRecorder.e();
            if (!recordingStarted) {
                Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same 1500 ms guard as startRecording; recordingStarted is not cleared here but
     * through setRecordingStarted, and the progress dialog shown here stays until
     * callDismissProgress.
     */
    private void stopRecording() {
        long now = System.currentTimeMillis();
        if (now <= lastActionTime + 1500) {
            return;
        }
        lastActionTime = now;
        try {
            filterRecorder.b();
            showProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Red while the filter panel is open, white otherwise; SRC_IN replaces the icon colour while
     * keeping its shape.
     */
    private void updateFilterTint() {
        int tint = filterPanelOpen ? ContextCompat.getColor(activity, R.color.colorRed)
                : ContextCompat.getColor(activity, R.color.colorWhite);
        filterButton.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Devices without a flash get the button hidden for good here, and only flipCamera decides its
     * visibility again.
     */
    private void updateFlashIcon() {
        if (!hasFlash()) {
            flashButton.setVisibility(View.GONE);
            return;
        }
        // The icon follows flashOn, so every path that changes flashOn must call this afterwards.
        flashButton.setImageResource(flashOn ? R.drawable.ic_flash : R.drawable.ic_flash_none);
    }

    /**
     * Same scheme as updateFilterTint, using the accent colour while the glitch panel is open.
     */
    private void updateGlitchTint() {
        int tint = glitchPanelOpen ? ContextCompat.getColor(activity, R.color.colorAccent)
                : ContextCompat.getColor(activity, R.color.colorWhite);
        glitchFxButton.setColorFilter(tint, PorterDuff.Mode.SRC_IN);
    }

    private void updateRecordIcon() {
        recordButton.setImageResource(audioEnabled ? R.drawable.ic_recor : R.drawable.ic_recor_none);
    }

    /**
     * The thumbnail shows the last saved file for the current mode; a path that fails to load
     * falls back to the ic_gallery error drawable, and disk caching keeps repeated mode switches
     * cheap.
     */
    private void updateModeIcons() {
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.ic_gallery)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);

        if (videoMode) {
            switchCameraButton.setImageResource(R.drawable.ic_switch_video);
            cameraButton.setImageResource(R.drawable.ic_video_play);
            recordButton.setVisibility(View.VISIBLE);
            Glide.with(activity).load(videoPath).apply(options).into(previewThumbnail);
        } else {
            switchCameraButton.setImageResource(R.drawable.ic_switch_photo);
            cameraButton.setImageResource(R.drawable.ic_camera);
            recordButton.setVisibility(View.GONE);
            Glide.with(activity).load(photoPath).apply(options).into(previewThumbnail);
        }
    }

    private void updateTouchIcon() {
        touchButton.setImageResource(touchMode ? R.drawable.ic_touch : R.drawable.ic_touch_none);
    }

    /**
     * The static members from here on are accessors for other classes: each getter returns one
     * field, each setter writes one and returns the written value, and four of them
     * (getHostActivity, getParentActivity, getOwnerActivity, getContextActivity) all return the
     * same activity field.
     */
    public static float getGlitchValue(CameraFilterFragment fragment) {
        return fragment.glitchValue;
    }

    public static b.a.a.b.c_2 getCurrentGlitch(CameraFilterFragment fragment) {
        return fragment.currentGlitch;
    }

    public static ImageView getRecordButton(CameraFilterFragment fragment) {
        return fragment.recordButton;
    }

    public static ImageView getFlipCameraButton(CameraFilterFragment fragment) {
        return fragment.flipCameraButton;
    }

    public static ImageView getCameraButton(CameraFilterFragment fragment) {
        return fragment.cameraButton;
    }

    public static void callShowControls(CameraFilterFragment fragment) {
        fragment.showControls();
    }

    public static long getTimestamp(CameraFilterFragment fragment) {
        return fragment.timestamp;
    }

    public static TextView getRecordLabel(CameraFilterFragment fragment) {
        return fragment.recordLabel;
    }

    public static boolean isPausedWhileRecording(CameraFilterFragment fragment) {
        return fragment.pausedWhileRecording;
    }

    public static FragmentActivity getHostActivity(CameraFilterFragment fragment) {
        return fragment.activity;
    }

    public static String getVideoPath(CameraFilterFragment fragment) {
        return fragment.videoPath;
    }

    public static void callDismissProgress(CameraFilterFragment fragment) {
        fragment.dismissProgress();
    }

    public static float getFilterValue(CameraFilterFragment fragment) {
        return fragment.filterValue;
    }

    public static ImageView getPreviewThumbnail(CameraFilterFragment fragment) {
        return fragment.previewThumbnail;
    }

    public static String getVideoFileName(CameraFilterFragment fragment) {
        return fragment.videoFileName;
    }

    public static FragmentActivity getParentActivity(CameraFilterFragment fragment) {
        return fragment.activity;
    }

    public static void callHideControls(CameraFilterFragment fragment) {
        fragment.hideControls();
    }

    public static int getOrientation(CameraFilterFragment fragment) {
        return fragment.orientation;
    }

    public static b.a.a.b.c_2 getCurrentFilter(CameraFilterFragment fragment) {
        return fragment.currentFilter;
    }

    public static FragmentActivity getOwnerActivity(CameraFilterFragment fragment) {
        return fragment.activity;
    }

    public static FragmentActivity getContextActivity(CameraFilterFragment fragment) {
        return fragment.activity;
    }

    public static Runnable getPendingRunnable(CameraFilterFragment fragment) {
        return fragment.pendingRunnable;
    }

    public static Handler getHandler(CameraFilterFragment fragment) {
        return fragment.handler;
    }

    /**
     * Opening one panel closes the other, so at most one is open; refreshFilterList then loads the
     * rows for the panel left open, and closing both leaves the old rows in the hidden list.
     */
    private void toggleGlitchPanel() {
        glitchPanelOpen = !glitchPanelOpen;
        updateGlitchTint();
        if (filterPanelOpen) {
            filterPanelOpen = false;
            updateFilterTint();
        }
        filterRecycler.setVisibility(glitchPanelOpen ? View.VISIBLE : View.GONE);
        refreshFilterList();
        // The seek bar is only brought up when opening onto a non-zero glitch; closing the panel
        // leaves activeSeekMode as it was, so drags keep adjusting the chosen glitch with the
        // panel shut.
        if (glitchPanelOpen && glitchIndex > 0) {
            activeSeekMode = glitchSeekMode;
            glitchSeekBar.setVisibility(View.VISIBLE);
            filterSeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after bindViews, because every listener attaches to a field bindViews fills; the
     * seek-bar listeners receive the fragment and write strengths back through the static setters.
     */
    private void setClickListeners() {
        hideButton.setOnClickListener(this);
        touchButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        switchVideoButton.setOnClickListener(this);
        switchPhotoButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        flipCameraButton.setOnClickListener(this);
        previewThumbnail.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        glitchFxButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        glitchSeekBar.setOnSeekBarChangeListener(new GlitchSeekListener(this));
        filterSeekBar.setOnSeekBarChangeListener(new FilterSeekListener(this));
    }

    /**
     * Builds the first-use tour on imgPreview, blocking all touches and using a custom end button
     * labelled Next; showcaseStep counts the steps, and advanceShowcase walks the same sequence.
     */
    private void setupShowcase() {
        Button showcaseButton = new Button(activity);
        showcaseButton.setBackgroundResource(R.drawable.bg_buttom_show_case);
        showcaseButton.setTextColor(Color.WHITE);

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen._15ssp));
        textPaint.setFakeBoldText(true);

        ViewTarget startTarget = new ViewTarget(R.id.imgPreview, activity);
        buttonLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // 12 dp converted to pixels, e.g. 24 px on a screen with density 2.0.
        int margin = (int) (getResources().getDisplayMetrics().density * 12);
        buttonLayoutParams.setMargins(margin, margin, margin, margin);

        showcaseView = new ShowcaseView.Builder(activity, false)
                .withMaterialShowcase()
                .singleShot(0L)
                .blockAllTouches()
                .setStyle(R.style.CustomShowcaseTheme)
                .useDecorViewAsParent()
                .replaceEndButton(showcaseButton)
                .setContentTitlePaint(textPaint)
                .setTarget(startTarget)
                .setContentText(activity.getString(R.string.show_case_studio))
                .setContentTextPaint(textPaint)
                .build();
        showcaseView.setButtonText(activity.getString(R.string.next));
        showcaseView.setButtonPosition(buttonLayoutParams);

        // Each click moves one step: 1 flash, 2 record, 3 glitch, 4 filter, 5 audio, 6 camera
        // mode, 7 touch mode with the Done label, 8 hides. For example, on a device without a
        // flash the first click goes from 0 to 1, skips to 2 and targets imgCamera, and the next
        // click reaches 3.
        showcaseView.overrideButtonClick(view -> {
            showcaseStep++;
            switch (showcaseStep) {
                case 0:
                    showcaseView.setTarget(new ViewTarget(R.id.imgPreview, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_studio));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 1:
                    if (hasFlash()) {
                        showcaseView.setTarget(new ViewTarget(R.id.imgFlash, activity));
                        showcaseView.setContentText(activity.getString(R.string.show_case_flash));
                        showcaseView.setButtonPosition(buttonLayoutParams);
                        showcaseView.setButtonText(activity.getString(R.string.next));
                    } else {
                        // no flash on this device: skip straight to the record step
                        showcaseStep++;
                        showcaseView.setTarget(new ViewTarget(R.id.imgCamera, activity));
                        showcaseView.setContentText(activity.getString(R.string.show_case_record));
                        showcaseView.setButtonPosition(buttonLayoutParams);
                        showcaseView.setButtonText(activity.getString(R.string.next));
                    }
                    break;
                case 2:
                    showcaseView.setTarget(new ViewTarget(R.id.imgCamera, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_record));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 3:
                    showcaseView.setTarget(new ViewTarget(R.id.imgGlitchFx, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_glitch));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 4:
                    showcaseView.setTarget(new ViewTarget(R.id.imgFilter, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_filters));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 5:
                    showcaseView.setTarget(new ViewTarget(R.id.imgRecord, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_audio));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 6:
                    showcaseView.setTarget(new ViewTarget(R.id.imgSwitchCamera, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_camera_mode));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 7:
                    showcaseView.setTarget(new ViewTarget(R.id.imgTouch, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_touch_mode));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.done));
                    break;
                case 8:
                    showcaseView.hide();
                    break;
            }
        });
    }

    /**
     * Dispatches on the clicked view id; ids without a case are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgCamera:
                capturePhoto();
                break;
            case R.id.imgFilter:
                toggleFilterPanel();
                break;
            case R.id.imgFlash:
                toggleFlash();
                break;
            case R.id.imgFlipCamera:
                flipCamera();
                break;
            case R.id.imgGlitchFx:
                toggleGlitchPanel();
                break;
            case R.id.imgHideCamera:
                activity.onBackPressed();
                break;
            case R.id.imgPreview:
                // The torch is switched off before a preview fragment is added over the camera
                // screen.
                if (flashOn) {
                    toggleFlash();
                }
                // The host activity is cast to MainActivity, so this screen only works inside it;
                // the boolean passed to EmptyPreviewFragment is true for video and false for
                // photo.
                if (videoMode) {
                    if (videoPath == null || videoPath.equals("")) {
                        ((MainActivity) activity).addFragment(EmptyPreviewFragment.newInstance(true));
                    } else {
                        ((MainActivity) activity).addFragment(VideoPreviewFragment.newInstance(videoPath, videoTimestamp, false));
                    }
                } else if (photoPath == null || photoPath.equals("")) {
                    ((MainActivity) activity).addFragment(EmptyPreviewFragment.newInstance(false));
                } else {
                    ((MainActivity) activity).addFragment(PhotoPreviewFragment.newInstance(photoPath, photoTimestamp));
                }
                break;
            case R.id.imgRecord:
                audioEnabled = !audioEnabled;
                updateRecordIcon();
                break;
            // imgSwitchCamera toggles the mode, while imgSwitchPhoto and imgSwitchVideo force one;
            // every branch refreshes the icons and the thumbnail.
            case R.id.imgSwitchCamera:
                videoMode = !videoMode;
                updateModeIcons();
                break;
            case R.id.imgSwitchPhoto:
                videoMode = false;
                updateModeIcons();
                break;
            case R.id.imgSwitchVideo:
                videoMode = true;
                updateModeIcons();
                break;
            case R.id.imgTouch:
                toggleTouchMode();
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera_filter, container, false);
    }

    /**
     * The thumbnail bitmap is cleared before the view is torn down, so the view holds no reference
     * to the last loaded image.
     */
    @Override
    public void onDestroyView() {
        previewThumbnail.setImageBitmap(null);
        super.onDestroyView();
    }

    /**
     * Releasing the camera turns the torch off, so flashOn is reset and the icon updated to match.
     */
    @Override
    public void onPause() {
        orientationListener.disable();
        releaseCamera();
        flashOn = false;
        updateFlashIcon();
        if (videoMode && filterRecorder != null && recordingStarted) {
            // Within 1500 ms of the last start or stop, stopRecording would return at its guard,
            // so b() is called directly and pausedWhileRecording is set; for example, a start at
            // 10000 and a pause at 10800 take this branch.
            if (System.currentTimeMillis() <= lastActionTime + 1500) {
                pausedWhileRecording = true;
                filterRecorder.b();
            } else {
                stopRecording();
            }
        }
        super.onPause();
    }

    /**
     * Reopens the camera with the remembered cameraId, so a flipped camera stays selected across
     * pause and resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        orientationListener.enable();
        openCamera(cameraId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        bindViews(view);
        setClickListeners();
    }

    public static float setGlitchValue(CameraFilterFragment fragment, float value) {
        fragment.glitchValue = value;
        return value;
    }

    public static float setFilterValue(CameraFilterFragment fragment, float value) {
        fragment.filterValue = value;
        return value;
    }

    public static boolean setRecordingStarted(CameraFilterFragment fragment, boolean started) {
        fragment.recordingStarted = started;
        return started;
    }

    /**
     * Asks about the device as a whole, not about one camera, so flipCamera also checks which
     * camera faces back.
     */
    private boolean hasFlash() {
        return activity.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Runs from onViewCreated, before onResume's openCamera, which needs filterEffects,
     * currentGlitch and the preview views set here.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindViews(View rootView) {
        loadInterstitialAd();
        createProgressDialog();

        hideButton = rootView.findViewById(R.id.imgHideCamera);
        touchButton = rootView.findViewById(R.id.imgTouch);
        switchCameraButton = rootView.findViewById(R.id.imgSwitchCamera);
        switchVideoButton = rootView.findViewById(R.id.imgSwitchVideo);
        switchPhotoButton = rootView.findViewById(R.id.imgSwitchPhoto);
        recordButton = rootView.findViewById(R.id.imgRecord);
        flipCameraButton = rootView.findViewById(R.id.imgFlipCamera);
        previewThumbnail = rootView.findViewById(R.id.imgPreview);
        flashButton = rootView.findViewById(R.id.imgFlash);
        cameraButton = rootView.findViewById(R.id.imgCamera);
        glitchFxButton = rootView.findViewById(R.id.imgGlitchFx);
        filterButton = rootView.findViewById(R.id.imgFilter);
        recordCircle = rootView.findViewById(R.id.imgRecordCircle);
        recordLabel = rootView.findViewById(R.id.tvRecordVideo);
        glitchSeekBar = rootView.findViewById(R.id.seekbarGlitch);
        filterSeekBar = rootView.findViewById(R.id.seekbarFilter);
        filterRecycler = rootView.findViewById(R.id.rvFilter);
        // Element 0 of each list becomes the current effect, matching glitchIndex and filterIndex
        // of 0; an empty list would fail right here.
        glitchEffects = EffectProvider.getGlitchEffects(activity);
        currentGlitch = glitchEffects.get(0);
        filterEffects = EffectProvider.getFilterEffects(activity);
        orientationListener = new OrientationListener(activity);
        currentFilter = filterEffects.get(0);
        surfaceView = rootView.findViewById(R.id.surfaceFitView);
        textureView = rootView.findViewById(R.id.textureView);

        // API 21 and up preview on the SurfaceFitView, older versions on the TextureFitView;
        // configureCamera and openCamera repeat the same check, and all three must agree.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            surfaceView.setVisibility(View.VISIBLE);
            textureView.setVisibility(View.GONE);
            surfaceView.setScaleType(b.a.a.b.b.b_2.a_2.CENTER_CROP);
        } else {
            surfaceView.setVisibility(View.GONE);
            textureView.setVisibility(View.VISIBLE);
            textureView.setScaleType(b.a.a.b.b.b_2.a_2.CENTER_CROP);
        }

        // Progress runs 0 to 100 and starts at value times 100, e.g. 0.5 gives 50; both bars stay
        // hidden until an effect other than index 0 is picked.
        glitchSeekBar.setMax(100);
        glitchSeekBar.setProgress((int) (glitchValue * 100));
        glitchSeekBar.setPadding(0, 0, 0, 0);
        glitchSeekBar.setVisibility(View.GONE);

        filterSeekBar.setMax(100);
        filterSeekBar.setProgress((int) (filterValue * 100));
        filterSeekBar.setPadding(0, 0, 0, 0);
        filterSeekBar.setVisibility(View.GONE);

        // The adapter holds effectItems itself, and refreshFilterList swaps its contents in place
        // so the adapter sees the change after notifyDataSetChanged.
        filterAdapter = new FilterAdapter(activity, effectItems).setItemSelectListener(this);
        filterRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        filterRecycler.setAdapter(filterAdapter);
        filterRecycler.setVisibility(View.GONE);
        // Resets H to 0, matching touchMode, which starts false.
        b.a.a.b.c_2.H = 0;

        refreshFilterList();
        updateTouchIcon();
        updateModeIcons();
        updateFlashIcon();
        updateRecordIcon();
        showControls();

        rootView.setOnTouchListener((v, event) -> {
            // the horizontal touch position drives the active seek bar
            Display display = activity.getWindowManager().getDefaultDisplay();
            int screenWidth = display.getWidth();
            // Integer division maps x onto 0 to 100: on a 1080 px screen the step is 10, so x =
            // 540 gives 54, and x = 1075 gives 107, which the clamp below cuts to 100.
            int progress = (int) event.getX() / (screenWidth / 100);
            if (progress <= 0) progress = 0;
            if (progress >= 100) progress = 100;

            // Only the effect named by activeSeekMode moves, and only when it is not index 0; the
            // new strength goes both to the bar and to the effect through its a(value).
            if (activeSeekMode == glitchSeekMode && glitchIndex > 0) {
                glitchSeekBar.setProgress(progress);
                glitchValue = progress / 100f;
                currentGlitch.a(glitchValue);
            }
            if (activeSeekMode == filterSeekMode && filterIndex > 0) {
                filterSeekBar.setProgress(progress);
                filterValue = progress / 100f;
                currentFilter.a(filterValue);
            }
            // In touch mode H is 0 while the finger is down and 1 after release. Other actions are
            // consumed, while down and up fall through to return false.
            if (touchMode) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        b.a.a.b.c_2.H = 0;
                        break;
                    case MotionEvent.ACTION_UP:
                        b.a.a.b.c_2.H = 1;
                        break;
                    default:
                        return true;
                }
            }
            return false;
        });

        // The tour is built last, after the icons and listeners are in place, because it targets
        // those views by id.
        setupShowcase();
    }

    public static int setOrientation(CameraFilterFragment fragment, int value) {
        fragment.orientation = value;
        return value;
    }

    /**
     * Gives other classes the snapping rule without exposing snapOrientation itself.
     */
    public static int callSnapOrientation(CameraFilterFragment fragment, int newOrientation, int currentOrientation) {
        return fragment.snapOrientation(newOrientation, currentOrientation);
    }

    /**
     * Cycles through the cameras, e.g. with two cameras 0 goes to 1 and 1 goes back to 0; the old
     * camera is released before the new one opens because Camera.open fails while it is held.
     */
    private void flipCamera() {
        cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
        releaseCamera();
        flashOn = false;
        updateFlashIcon();
        openCamera(cameraId);
        if (!hasFlash()) {
            flashButton.setVisibility(View.GONE);
        } else {
            // The torch is only offered for the back-facing camera, since toggleFlash returns
            // early for any other id.
            flashButton.setVisibility(cameraId == Camera.CameraInfo.CAMERA_FACING_BACK ? View.VISIBLE : View.GONE);
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void hideControls() {
        switchVideoButton.setVisibility(View.GONE);
        switchPhotoButton.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.GONE);
        recordCircle.setVisibility(View.VISIBLE);
        recordLabel.setVisibility(View.VISIBLE);
    }

    /**
     * The ad is created and loaded when the views are bound, so it can be ready by the time the
     * exit dialog calls showInterstitialAd.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(activity).setEnabled(true).setAdUnitId(getString(R.string.full_admob)).setTestMode(false);
        interstitialAd.load();
    }

    /**
     * Not cancelable, so the user cannot dismiss it while the recording is stopping; only
     * dismissProgress removes it.
     */
    private void createProgressDialog() {
        progressDialog = new ProgressDialog(activity, R.style.CustomDialog);
        progressDialog.setMessage(activity.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
    }

    /**
     * In photo mode, taps within 500 ms of the last accepted one are dropped, e.g. last 20000, a
     * tap at 20400 is ignored and one at 20600 goes through; in video mode the tap starts or stops
     * recording.
     */
    private void capturePhoto() {
        if (!videoMode) {
            if (lastTapTime != -1 && System.currentTimeMillis() <= lastTapTime + 500) {
                return;
            }
            lastTapTime = System.currentTimeMillis();
            // Without an open camera there is no pipeline and nothing to take.
            if (filterPipeline == null) return;
            // The pipeline hands back a bitmap through the callback, and the result is posted to
            // the UI thread before any toast or view work.
            filterPipeline.a(bitmap -> activity.runOnUiThread(() -> {
                if (bitmap == null) {
                    Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                } else {
                    savePhoto(bitmap);
                    // A failed write leaves photoPath empty, and the picture isn't shown as saved.
                    if (photoPath.equals("")) {
                        Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                    } else {
                        // Glide loads the in-memory bitmap rather than the saved file, so the
                        // thumbnail appears without reading the JPEG back.
                        Glide.with(this).load(bitmap).into(previewThumbnail);
                    }
                }
            }), true);
            return;
        }
        // filterRecorder is only set once openCamera has run, so before that a video-mode tap does
        // nothing.
        if (filterRecorder == null) return;
        if (recordingStarted) {
            stopRecording();
        } else {
            startRecording();
        }
    }

    /**
     * Replaces the rows with the list for the open panel and marks the selected index; with
     * neither panel open the new list is empty and the method returns before touching the adapter.
     */
    private void refreshFilterList() {
        List<EffectItem> newItems = new ArrayList<>();
        if (filterPanelOpen) {
            newItems = EffectUtils.getFilterItems(activity);
            newItems.get(filterIndex).setSelected(true);
        } else if (glitchPanelOpen) {
            newItems = EffectUtils.getGlitchItems(activity);
            newItems.get(glitchIndex).setSelected(true);
        }
        if (newItems.size() <= 0) return;
        effectItems.clear();
        effectItems.addAll(newItems);
        filterAdapter.notifyDataSetChanged();
        // Scrolls so the selected row is in view when the panel opens.
        if (filterPanelOpen) {
            filterRecycler.scrollToPosition(filterIndex);
        } else if (glitchPanelOpen) {
            filterRecycler.scrollToPosition(glitchIndex);
        }
    }

    /**
     * Stops the preview before release, and nulls the field so toggleFlash and later calls see no
     * camera.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Portrait sets the JPEG rotation to 270 for the front camera and 90 for the back. The display
     * rotation is 360 minus the sensor angle for the front camera (sensor 270 gives 90) and the
     * sensor angle itself for the back (typically 90).
     */
    private void configureCamera() {
        cameraParameters = camera.getParameters();
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);
            cameraParameters.set("orientation", "portrait");
            int displayOrientation;
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraParameters.set("rotation", 270);
                displayOrientation = 360 - cameraInfo.orientation;
            } else {
                cameraParameters.set("rotation", 90);
                displayOrientation = cameraInfo.orientation;
            }
            camera.setDisplayOrientation(displayOrientation);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The view's a() receives 0 for portrait and 1 for landscape, chosen on the same
                // API check as the rest of the preview setup.
                surfaceView.a(0);
            } else {
                textureView.a(0);
            }
        } else {
            cameraParameters.set("orientation", "landscape");
            camera.setDisplayOrientation(0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                surfaceView.a(1);
            } else {
                textureView.a(1);
            }
        }

        // When no optimal size is returned, previewWidth and previewHeight keep the values from
        // the last call.
        Camera.Size bestSize = CameraUtils.getOptimalSize(
                cameraParameters.getSupportedPreviewSizes(),
                cameraParameters.getSupportedVideoSizes());
        if (bestSize != null) {
            previewWidth = bestSize.width;
            previewHeight = bestSize.height;
        }

        // fall back to 1280x720 unless the chosen size is narrower than 16:9
        if (previewWidth == 1280
                || previewHeight == 720
                || (float) previewWidth / previewHeight >= 16 / 9f) {
            cameraParameters.setPreviewSize(1280, 720);
            cameraParameters.setPictureSize(1280, 720);
            fixedPreviewSize = false;
        } else {
            cameraParameters.setPreviewSize(previewWidth, previewHeight);
            cameraParameters.setPictureSize(previewWidth, previewHeight);
            fixedPreviewSize = true;
        }

        Logger.log("fhoafhoafhafhff==" + previewWidth + "...." + previewHeight);

        // Everything is collected in cameraParameters and applied with one setParameters call;
        // continuous picture focus is only requested when the camera lists it.
        cameraParameters.setJpegQuality(100);
        List<String> focusModes = cameraParameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(cameraParameters);
    }

    /**
     * Mirror of toggleGlitchPanel for the colour filter list, with the same rule that at most one
     * panel is open.
     */
    private void toggleFilterPanel() {
        filterPanelOpen = !filterPanelOpen;
        updateFilterTint();
        if (glitchPanelOpen) {
            glitchPanelOpen = false;
            updateGlitchTint();
        }
        filterRecycler.setVisibility(filterPanelOpen ? View.VISIBLE : View.GONE);
        refreshFilterList();
        if (filterPanelOpen && filterIndex > 0) {
            activeSeekMode = filterSeekMode;
            glitchSeekBar.setVisibility(View.GONE);
            filterSeekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closing a panel here leaves activeSeekMode and the seek bars as they are, just like toggling
     * it off with its button.
     */
    public void advanceShowcase() {
        // With no showcase view, or when isShowing() is false, this closes an open panel first and asks to
        // exit only when both are closed.
        if (showcaseView == null || !showcaseView.isShowing()) {
            if (glitchPanelOpen) {
                glitchPanelOpen = false;
                updateGlitchTint();
                filterRecycler.setVisibility(View.GONE);
            } else if (filterPanelOpen) {
                filterPanelOpen = false;
                updateFilterTint();
                filterRecycler.setVisibility(View.GONE);
            } else {
                showExitDialog();
            }
            return;
        }

        // The step is incremented before the switch, so case 0 is reached only from a negative
        // step. Step 1 jumps to 2 when the device has no flash, and step 8 ends the tour with hide().
        // This block must stay in step with the one in setupShowcase.
        showcaseStep++;
        switch (showcaseStep) {
            case 0:
                showcaseView.setTarget(new ViewTarget(R.id.imgPreview, activity));
                showcaseView.setContentText(activity.getString(R.string.show_case_studio));
                showcaseView.setButtonPosition(buttonLayoutParams);
                showcaseView.setButtonText(activity.getString(R.string.next));
                break;
            case 1:
                if (hasFlash()) {
                    showcaseView.setTarget(new ViewTarget(R.id.imgFlash, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_flash));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                } else {
                    showcaseStep++;
                    showcaseView.setTarget(new ViewTarget(R.id.imgCamera, activity));
                    showcaseView.setContentText(activity.getString(R.string.show_case_record));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                }
                break;
            case 2:
                showcaseView.setTarget(new ViewTarget(R.id.imgCamera, activity));
                showcaseView.setContentText(activity.getString(R.string.show_case_record));
                showcaseView.setButtonPosition(buttonLayoutParams);
                showcaseView.setButtonText(activity.getString(R.string.next));
                break;
            case 3:
                showcaseView.setTarget(new ViewTarget(R.id.imgGlitchFx, activity));
                showcaseView.setContentText(activity.getString(R.string.show_case_glitch));
                showcaseView.setButtonPosition(buttonLayoutParams);
                showcaseView.setButtonText(activity.getString(R.string.next));
                break;
            case 4:
                showcaseView.setTarget(new ViewTarget(R.id.imgFilter, activity));
                showcaseView.setContentText(activity.getString(R.string.show_case_filters));
                showcaseView.setButtonPosition(buttonLayoutParams);
                showcaseView.setButtonText(activity.getString(R.string.next));
                break;
            case 5:
                showcaseView.setTarget(new ViewTarget(R.id.imgRecord, activity));
                showcaseView.setContentText(activity.getString(R.string.show_case_audio));
                showcaseView.setButtonPosition(buttonLayoutParams);
                showcaseView.setButtonText(activity.getString(R.string.next));
                break;
            case 6:
                showcaseView.setTarget(new ViewTarget(R.id.imgSwitchCamera, activity));
                showcaseView.setContentText(activity.getString(R.string.show_case_camera_mode));
                showcaseView.setButtonPosition(buttonLayoutParams);
                showcaseView.setButtonText(activity.getString(R.string.next));
                break;
            case 7:
                showcaseView.setTarget(new ViewTarget(R.id.imgTouch, activity));
                showcaseView.setContentText(activity.getString(R.string.show_case_touch_mode));
                showcaseView.setButtonPosition(buttonLayoutParams);
                showcaseView.setButtonText(activity.getString(R.string.done));
                break;
            case 8:
                showcaseView.hide();
                break;
        }
    }

    /**
     * Checks whether the files behind both paths still exist; a missing file resets that path
     * (and, for video, videoFileName), and the thumbnail switches to ic_gallery only if it belongs
     * to the current mode.
     */
    public void clearMissingMedia() {
        File videoFile = new File(videoPath);
        File photoFile = new File(photoPath);
        if (!videoFile.exists()) {
            videoPath = "";
            videoFileName = "";
            if (videoMode) {
                Glide.with(activity).load(R.drawable.ic_gallery).into(previewThumbnail);
            }
        }
        if (!photoFile.exists()) {
            photoPath = "";
            if (!videoMode) {
                Glide.with(activity).load(R.drawable.ic_gallery).into(previewThumbnail);
            }
        }
    }

    /**
     * Only the back camera with an open camera and cached parameters can toggle; flashOn flips
     * only after setParameters succeeds, so an exception leaves the flag and icon unchanged.
     */
    public void toggleFlash() {
        if (cameraId != Camera.CameraInfo.CAMERA_FACING_BACK) {
            return;
        }
        try {
            if (camera == null || cameraParameters == null) return;
            if (!flashOn) {
                // Turning the torch on reads fresh parameters from the camera first; turning it
                // off reuses the cached object.
                cameraParameters = camera.getParameters();
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParameters);
            } else {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(cameraParameters);
            }
            flashOn = !flashOn;
            updateFlashIcon();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long setTimestamp(CameraFilterFragment fragment, long value) {
        fragment.timestamp = value;
        return value;
    }

    public static String setVideoFileName(CameraFilterFragment fragment, String value) {
        fragment.videoFileName = value;
        return value;
    }

    /**
     * Compresses the bitmap to a JPEG at quality 100 in memory, writes it to the Photo folder,
     * then runs a media scan on the path so other apps can find the file.
     */
    private void savePhoto(Bitmap bitmap) {
        File outFile = null;
        FileOutputStream fos = null;
        ByteArrayOutputStream bos = null;
        File photoDir = new File(AppPaths.ROOT_PATH, "/GlitchVideoEffects/Photo/");
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        try {
            // Names have millisecond resolution, so photos taken in the same second don't share a
            // path. photoPath is set before the write, and a failed write clears it again.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date());
            photoPath = AppPaths.ROOT_PATH + "/GlitchVideoEffects/Photo/" + timeStamp + ".jpg";
            photoTimestamp = timeStamp;
            outFile = new File(photoPath);
            if (!outFile.exists()) {
                outFile.createNewFile();
            }
            bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            fos = new FileOutputStream(outFile);
            fos.write(bos.toByteArray());
            EffectUtils.scanFiles(activity, new String[]{photoPath});
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            photoPath = "";
        } catch (IOException e2) {
            e2.printStackTrace();
            photoPath = "";
        } finally {
            // Both streams are closed in finally whether or not the write succeeded; a failure
            // while closing is only logged and does not clear photoPath.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
        }
    }

    public static boolean setPausedWhileRecording(CameraFilterFragment fragment, boolean paused) {
        fragment.pausedWhileRecording = paused;
        return paused;
    }

    public static void callSetKeepScreenOn(CameraFilterFragment fragment, boolean keepOn) {
        fragment.setKeepScreenOn(keepOn);
    }

    public static String setVideoPath(CameraFilterFragment fragment, String path) {
        fragment.videoPath = path;
        return path;
    }

    private void openCamera(int cameraId) {
        // Camera.open fails while the camera is still held, so callers release first: onPause
        // before onResume, and flipCamera before reopening. While another app holds the camera,
        // or the permission isn't granted, the screen stays without one until the next resume.
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            e.printStackTrace();
            Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }
        configureCamera();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The pipeline is built from the camera's current preview size, the filter at
            // filterIndex, an .mp4 output path and the preview view in use, so selections made
            // while the camera was closed apply on reopen.
            filterPipeline = b.a.a.b_2.a(camera, camera.getParameters().getPreviewSize())
                    .a(filterEffects.get(filterIndex))
                    .a(AppPaths.ROOT_PATH + "/GlitchVideoEffects/recordCamera2.mp4", true, true)
                    .c(surfaceView);
        } else {
            filterPipeline = b.a.a.b_2.a(camera, camera.getParameters().getPreviewSize())
                    .a(filterEffects.get(filterIndex))
                    .a(AppPaths.ROOT_PATH + "/GlitchVideoEffects/recordCamera2.mp4", true, true)
                    .c(textureView);
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // with the default 1280x720 preview, fit the view to a 16:9 frame
        if (!fixedPreviewSize) {
            // Fits the view to a 16:9 frame with integer arithmetic. A 1080x2340 screen (ratio
            // 2.17) gets height 1080 * 1280 / 720 = 1920; a 1200x1920 screen (ratio 1.6) gets
            // width 1920 * 720 / 1280 = 1080; an exact 16:9 screen is left as is.
            float screenRatio = screenHeight / (float) screenWidth;
            float cameraRatio = 16 / 9f;
            if (screenRatio > cameraRatio) {
                screenHeight = screenWidth * 1280 / 720;
                surfaceView.setLayoutParams(new ConstraintLayout.LayoutParams(screenWidth, screenHeight));
            } else if (screenRatio < cameraRatio) {
                screenWidth = screenHeight * 720 / 1280;
                surfaceView.setLayoutParams(new ConstraintLayout.LayoutParams(screenWidth, screenHeight));
            }
        }

        Logger.logWithTag("xxxxxxxxxx", "size " + screenWidth + "-" + screenHeight);

        // pick the recording end point out of the pipeline
        for (d_2 filter : filterPipeline.g()) {
            if (filter instanceof k) {
                filterRecorder = (k) filter;
                filterRecorder.a(screenWidth, screenHeight);
            }
        }
        // The preview callback gets the fragment so it can reach the shared fields through the
        // static accessors.
        filterRecorder.a(new CameraPreviewCallback(this));
        // The glitch effect is added on top of the filter passed at build time, so both apply
        // after every reopen.
        filterPipeline.a(currentGlitch);
        pendingRunnable = new DelayedStartTask(this);
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the host window; other classes reach it through
     * callSetKeepScreenOn.
     */
    private void setKeepScreenOn(boolean keepOn) {
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * A pick in the open list is ignored if it repeats the current index or lies past the effect
     * list. Otherwise both affected rows are redrawn, the old effect is swapped out of the
     * pipeline for the new one, and the strength resets to 0.5.
     */
    @Override
    public void onFilterSelected(int position) {
        if (glitchPanelOpen) {
            if (position == glitchIndex || position >= glitchEffects.size()) {
                return;
            }
            effectItems.get(glitchIndex).setSelected(false);
            effectItems.get(position).setSelected(true);
            filterAdapter.notifyItemChanged(position);
            filterAdapter.notifyItemChanged(glitchIndex);
            // Removal uses the effect that is still current before the index changes; with no
            // pipeline yet only the fields update, and openCamera adds currentGlitch later.
            if (filterPipeline != null) filterPipeline.b(currentGlitch);
            glitchIndex = position;
            currentGlitch = glitchEffects.get(glitchIndex);
            if (filterPipeline != null) filterPipeline.a(currentGlitch);
            glitchValue = 0.5f;
            currentGlitch.a(glitchValue);
            glitchSeekBar.setProgress((int) (glitchValue * 100));
            // Picking index 0 hides this bar and hands drag control to the filter bar if a filter
            // other than index 0 is active, otherwise to nothing (-1).
            if (position == 0) {
                glitchSeekBar.setVisibility(View.GONE);
                if (filterIndex > 0) {
                    filterSeekBar.setVisibility(View.VISIBLE);
                    activeSeekMode = filterSeekMode;
                } else {
                    filterSeekBar.setVisibility(View.GONE);
                    activeSeekMode = -1;
                }
            } else {
                activeSeekMode = glitchSeekMode;
                glitchSeekBar.setVisibility(View.VISIBLE);
                filterSeekBar.setVisibility(View.GONE);
            }
        } else if (filterPanelOpen) {
            if (position == filterIndex || position >= filterEffects.size()) {
                return;
            }
            effectItems.get(filterIndex).setSelected(false);
            effectItems.get(position).setSelected(true);
            filterAdapter.notifyItemChanged(position);
            filterAdapter.notifyItemChanged(filterIndex);
            // filterEffects.get(filterIndex) is the same object as currentFilter here, so the old
            // filter is removed before the index moves.
            if (filterPipeline != null) filterPipeline.b(filterEffects.get(filterIndex));
            filterIndex = position;
            currentFilter = filterEffects.get(filterIndex);
            if (filterPipeline != null) filterPipeline.a(currentFilter);
            filterValue = 0.5f;
            currentFilter.a(filterValue);
            filterSeekBar.setProgress((int) (filterValue * 100));
            // Same hand-over as the glitch branch: with filter 0 chosen, drag control passes to a
            // non-zero glitch or to nothing.
            if (position == 0) {
                filterSeekBar.setVisibility(View.GONE);
                if (glitchIndex > 0) {
                    glitchSeekBar.setVisibility(View.VISIBLE);
                    activeSeekMode = glitchSeekMode;
                } else {
                    glitchSeekBar.setVisibility(View.GONE);
                    activeSeekMode = -1;
                }
            } else {
                activeSeekMode = filterSeekMode;
                filterSeekBar.setVisibility(View.VISIBLE);
                glitchSeekBar.setVisibility(View.GONE);
            }
        }
    }

    // snaps to the nearest multiple of 90 once the change from the last value reaches 50 degrees
    private int snapOrientation(int newOrientation, int currentOrientation) {
        // An unknown currentOrientation always snaps. Otherwise the distance, taken the short way
        // round the circle, must reach 50 degrees. For example, current 90 with new 130 gives 40
        // and stays 90. Current 0 with new 350 gives min(350, 10) = 10 and stays 0.
        boolean snap = false;
        if (currentOrientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            snap = true;
        } else {
            int diff = Math.abs(newOrientation - currentOrientation);
            if (Math.min(diff, 360 - diff) >= 50) {
                snap = true;
            }
        }
        if (snap) {
            // Rounds to the nearest quarter turn, with 360 folded to 0: new 130 gives 175 / 90 =
            // 1, so 90; new 350 gives 395 / 90 = 4, so 360 % 360 = 0.
            return ((newOrientation + 45) / 90 * 90) % 360;
        }
        return currentOrientation;
    }

    /**
     * Enabled in onResume and disabled in onPause, so orientation only updates while the screen is
     * in front; other classes read the result through getOrientation.
     */
    private class OrientationListener extends OrientationEventListener {
        public OrientationListener(Context appContext) {
            super(appContext);
        }

        @Override
        public void onOrientationChanged(int degrees) {
            // ORIENTATION_UNKNOWN is reported when the device lies flat. It is dropped so the last
            // snapped value stays.
            if (degrees == ORIENTATION_UNKNOWN) {
                return;
            }
            // Passing the last stored value makes snapping sticky: small wobbles around the
            // current quarter turn leave orientation unchanged.
            orientation = snapOrientation(degrees, orientation);
        }
    }
}
