/*
 * Hosts an effects screen that sends a picture or video source through a glitch effect and a
 * colour filter into a SurfaceFitView, and saves the result as a JPEG photo or an MP4 recording
 * under AppPaths.ROOT_PATH. newInstance stores the source type and URI, and onCreate reads them
 * back. bindViews then loads glitchList and filterList, builds the pipeline for a photo source or
 * starts LoadGlitchThread for a video source, and wires the buttons, seek bars and full-screen
 * touch handler. The two effect panels share one RecyclerView and one items list, so glitchOn and
 * filterOn exclude each other, and seekMode decides which effect's strength the seek bars and
 * touch drags change. Recording starts and stops share the lastActionTime throttle, and
 * previewShown keeps the pipeline from being resumed while a preview screen is open.
 */
package app.camera.filter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.util.DisplayMetrics;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.a.a.b_2;
import b.a.a.b.c_2;
import b.a.a.b.d_2;
import b.a.a.b.g;
import b.a.a.e.a.k;
import b.a.a.h.f;

import app.ads.core.InterstitialAd;
import app.video.effects.base.BaseFragment;
import app.video.effects.config.AppPaths;
import app.video.effects.model.EffectItem;
import app.video.effects.ui.adapter.FilterAdapter;
import app.video.effects.util.BitmapLoader;
import app.video.effects.util.EffectProvider;
import app.video.effects.util.EffectUtils;
import app.video.effects.util.PathUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import cn.ezandroid.ezfilter.core.environment.SurfaceFitView;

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
 * Serves as the FilterAdapter listener for taps in either panel and as the single click listener
 * for every button; onClick dispatches on the view id.
 */
public class CameraFilterFragment2 extends BaseFragment implements FilterAdapter.ItemSelectListener, View.OnClickListener {
    public static final String URI_KEY = "URI_FILE";
    public static final String TYPE_KEY = "TYPE_GALLERY";
    public static final int SAMPLE_COUNT = 5;
    /**
     * These are the possible values of mode, read from TYPE_KEY. Photo builds the pipeline at
     * once, while video only starts LoadGlitchThread.
     */
    public final int typePhoto = 1;
    public final int typeVideo = 2;
    /**
     * Positions of the applied effects in filterList and glitchList. While the matching panel is
     * open they also index items. Index 0 is the starting entry and has no strength bar.
     */
    public int filterIndex = 0;
    public int glitchIndex = 0;
    /**
     * Holds the photo default until onCreate overwrites it from the arguments, which happens
     * before bindViews reads it.
     */
    public int mode = typePhoto;
    /**
     * -1 means no seek bar is active. 1 means glitchSeekBar and glitchLevel drive currentGlitch. 2
     * means filterSeekBar and filterLevel drive currentFilter.
     */
    public int seekMode = -1;
    /**
     * The toggles keep at most one of these true. The true one decides which list fills items and
     * which index onFilterSelected changes.
     */
    public boolean glitchOn = false;
    public boolean filterOn = false;
    /**
     * When on, the touch handler sets c_2.H to 0 while a finger is down and back to 1 on release.
     */
    public boolean touchMode = false;
    /**
     * Chooses what the capture button does: record video when true, grab a still from the pipeline
     * when false. It is separate from mode, which describes the source.
     */
    public boolean videoMode = true;
    public boolean recordAudio = true;
    public List<EffectItem> items = new ArrayList<>();
    /**
     * Strengths run from 0 to 1, and the seek bars show them as 0 to 100, so 0.5 appears as
     * progress 50.
     */
    public float glitchLevel = 0.5f;
    public float filterLevel = 0.5f;
    /**
     * Paths of the last saved video and photo. They stay empty until a save succeeds, and
     * refreshPreviewThumbnails empties them again once their files are gone. The preview button
     * and the thumbnail both read them.
     */
    public String videoPath = "";
    public String videoFileName = "";
    public String photoPath = "";
    /**
     * Timestamp parts of the saved file names, passed to the preview fragments.
     */
    public String videoStamp = "";
    public String photoStamp = "";
    public long startTime = 0;
    public Handler uiHandler = new Handler();
    public Runnable updateRunnable;
    public int orientation;
    /**
     * True while a preview fragment is open. onResume then leaves the pipeline alone until
     * resetPreviewState or refreshPreviewThumbnails clears the flag.
     */
    public boolean previewShown = false;
    /**
     * Set when LoadGlitchThread starts. While it is true in video mode, capture and both panels
     * are refused, and finishing the tour leaves the screen.
     */
    public boolean loading = false;
    public InterstitialAd interstitialAd = null;
    public ShowcaseView showcaseView;
    /**
     * Tour position. It is incremented before each switch in both the tour button handler and
     * handleBackPressed, so the first press shows step 1.
     */
    public int showcaseStep = 0;
    /**
     * Set by onPause when it must end a recording inside the 1500 ms throttle window.
     */
    public boolean recordingPaused = false;
    /**
     * Set by the exit dialog before it asks a running recording to stop.
     */
    public boolean stopOnExit = false;
    /**
     * -1 until the first photo grab, then the time of the last accepted grab, used for a 500 ms
     * throttle.
     */
    public long lastClickTime = -1;
    public OrientationListener orientationListener;
    /**
     * Null until setupPhotoPreview builds it, and it stays null if the picture can't be decoded.
     * Most uses check for null first.
     */
    public g pipeline;
    public Bitmap previewBitmap;
    public List<c_2> filterList;
    public c_2 currentFilter;
    public List<c_2> glitchList;
    public c_2 currentGlitch;
    /**
     * The k stage found inside the pipeline. It takes the audio flag and output path, starts and
     * stops recording, and reports to RecordStateListener.
     */
    public k videoRecorder;
    public FilterAdapter filterAdapter;
    public RecyclerView filterRecycler;
    public SurfaceFitView surfaceView;
    public Uri fileUri;
    public TextView recordText;
    public ImageView recordCircle;
    public ImageView filterButton;
    public ImageView glitchFxButton;
    public ImageView cameraButton;
    public ImageView flashButton;
    public ImageView flipCameraButton;
    public ImageView previewImage;
    public ImageView recordButton;
    public ImageView switchVideoButton;
    public ImageView switchPhotoButton;
    public ImageView switchCameraButton;
    public ImageView touchButton;
    public ImageView hideButton;
    public SeekBar glitchSeekBar;
    public SeekBar filterSeekBar;
    public ProgressDialog progressDialog;
    public RelativeLayout.LayoutParams buttonLayoutParams;

    public boolean recording = false;
    /**
     * Time of the last accepted recording start or stop. startVideoRecording, stopVideoRecording
     * and onPause all measure a 1500 ms window from it.
     */
    public long lastActionTime = 0;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views must be bound first, because bindListeners uses every view field that bindViews
        // assigns.
        bindViews(view);
        bindListeners();
    }

    @Override
    public void onPause() {
        // The listener is created in bindViews and enabled again in onResume.
        orientationListener.disable();
        if (mode == typeVideo) {
            // Only video mode calls J() on the pipeline's f stage here. onResume makes the
            // matching M() call.
            if (pipeline != null) {
                ((f) pipeline.j()).J();
            }
        }
        // A recording still running when the fragment pauses is ended here.
        if (videoMode && videoRecorder != null && recording) {
            // Within 1500 ms of the last start or stop, stopVideoRecording would return without
            // acting, so the recorder is called directly and recordingPaused marks the case.
            // Outside the window, the normal stop path runs and updates lastActionTime.
            if (System.currentTimeMillis() <= lastActionTime + 1500) {
                recordingPaused = true;
                videoRecorder.b();
            } else {
                stopVideoRecording();
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        orientationListener.enable();
        if (mode == typeVideo) {
            // M() is skipped while a preview fragment is open, because previewShown stays true
            // until resetPreviewState or refreshPreviewThumbnails clears it.
            if (pipeline != null && !previewShown) {
                ((f) pipeline.j()).M();
            }
        }
    }

    /**
     * Builds the photo pipeline from fileUri. It relies on currentGlitch, filterList and
     * surfaceView, which bindViews sets before calling it.
     */
    private void setupPhotoPreview() {
        DisplayMetrics metrics = new DisplayMetrics();
        // The screen width in pixels is the target size for decoding non-GIF images.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        String imagePath = PathUtils.getPath(activity, fileUri);
        // GIF URIs are decoded through MediaStore; every other image goes through BitmapLoader
        // using the resolved file path and the screen width.
        if (fileUri.toString().toLowerCase().endsWith(".gif")) {
            try {
                previewBitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), fileUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            BitmapLoader bitmapLoader = new BitmapLoader(activity);
            previewBitmap = bitmapLoader.loadBitmap(imagePath, metrics.widthPixels);
        }
        // A failed decode returns before the pipeline exists. pipeline and videoRecorder then stay
        // null, so the null checks elsewhere skip them and a photo grab ends in the
        // NullPointerException handler.
        if (previewBitmap == null) {
            Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            return;
        }
        // Chains the picture through currentGlitch and the filter at filterIndex, then an output
        // path under ROOT_PATH, and finally the surface view.
        pipeline = b_2
                .a(previewBitmap)
                .a(currentGlitch)
                .a(filterList.get(filterIndex))
                .a(AppPaths.ROOT_PATH + "/GlitchVideoEffects/photoCamera2.jpg", true, false).c(surfaceView);
        // The recorder stage is found by type among the pipeline's stages. If several matched, the
        // last one would be kept.
        for (d_2 filter : pipeline.g()) {
            if (filter instanceof k) {
                videoRecorder = (k) filter;
            }
        }
        // Must follow the search above, because applyRenderListener calls videoRecorder without a
        // null check.
        applyRenderListener();
    }

    private void startGlitchLoad() {
        // Set before the thread starts, so clicks made meanwhile already see it.
        loading = true;
        new LoadGlitchThread(this).start();
    }

    private void bindListeners() {
        hideButton.setOnClickListener(this);
        touchButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        switchPhotoButton.setOnClickListener(this);
        switchVideoButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        previewImage.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        glitchFxButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        // The seek listeners are given this fragment so they can reach glitchLevel, filterLevel
        // and the current effects.
        glitchSeekBar.setOnSeekBarChangeListener(new GlitchSeekListener2(this));
        filterSeekBar.setOnSeekBarChangeListener(new FilterSeekListener2(this));

        updateRunnable = new UpdateRunnable(this);
    }

    /**
     * Swaps the mode switches for the recording indicator; showCaptureControls does the reverse.
     */
    void hideCaptureControls() {
        switchVideoButton.setVisibility(View.GONE);
        switchPhotoButton.setVisibility(View.GONE);
        switchCameraButton.setVisibility(View.GONE);
        recordCircle.setVisibility(View.VISIBLE);
        recordText.setVisibility(View.VISIBLE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindViews(View view) {
        // Ads and the progress dialog are set up before anything else, so they exist before any
        // capture or exit.
        setupAds();
        setupProgressDialog();

        hideButton = view.findViewById(R.id.imgHideCamera);
        touchButton = view.findViewById(R.id.imgTouch);
        switchCameraButton = view.findViewById(R.id.imgSwitchCamera);
        switchVideoButton = view.findViewById(R.id.imgSwitchVideo);
        switchPhotoButton = view.findViewById(R.id.imgSwitchPhoto);
        recordButton = view.findViewById(R.id.imgRecord);
        flipCameraButton = view.findViewById(R.id.imgFlipCamera);
        previewImage = view.findViewById(R.id.imgPreview);
        flashButton = view.findViewById(R.id.imgFlash);
        cameraButton = view.findViewById(R.id.imgCamera);
        glitchFxButton = view.findViewById(R.id.imgGlitchFx);
        filterButton = view.findViewById(R.id.imgFilter);
        recordCircle = view.findViewById(R.id.imgRecordCircle);
        recordText = view.findViewById(R.id.tvRecordVideo);
        glitchSeekBar = view.findViewById(R.id.seekbarGlitch);
        filterSeekBar = view.findViewById(R.id.seekbarFilter);
        filterRecycler = view.findViewById(R.id.rvFilter);
        surfaceView = view.findViewById(R.id.surfaceFitView);
        // Both lists must be non-empty because entry 0 is taken as the starting effect.
        glitchList = EffectProvider.getGlitchEffects(activity);
        currentGlitch = glitchList.get(0);
        filterList = EffectProvider.getFilterEffects(activity);
        currentFilter = filterList.get(0);
        // Enabled in onResume, which runs after this.
        orientationListener = new OrientationListener(activity);

        // Both bars run from 0 to 100, so the 0.5 defaults become progress 50. They start hidden,
        // with seekMode at -1.
        glitchSeekBar.setMax(100);
        glitchSeekBar.setProgress((int) (glitchLevel * 100));
        glitchSeekBar.setPadding(0, 0, 0, 0);
        glitchSeekBar.setVisibility(View.GONE);
        filterSeekBar.setMax(100);
        filterSeekBar.setProgress((int) (filterLevel * 100));
        filterSeekBar.setPadding(0, 0, 0, 0);
        filterSeekBar.setVisibility(View.GONE);
        // The adapter shares the items list, and refreshItemList refills that list in place and
        // then notifies.
        filterAdapter = new FilterAdapter(activity, items).setItemSelectListener(this);
        filterRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        filterRecycler.setAdapter(filterAdapter);
        filterRecycler.setVisibility(View.GONE);
        flipCameraButton.setVisibility(View.GONE);
        flashButton.setVisibility(View.GONE);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        surfaceView.setVisibility(View.VISIBLE);
        surfaceView.setScaleType(b.a.a.b.b.b_2.a_2.FIT_CENTER);
        // The photo source gets render mode 1 and its pipeline at once. The video source only
        // starts loading and leaves pipeline null here.
        if (mode == typePhoto) {
            surfaceView.setRenderMode(1);
            setupPhotoPreview();
        } else if (mode == typeVideo) {
            startGlitchLoad();
        }
        // c_2.H is static, so this one value is seen by every effect instance. Touch mode switches
        // it between 0 and 1.
        c_2.H = 0;

        // With both panels closed this returns early and items stays empty.
        refreshItemList();

        updateTouchIcon();
        updateSwitchIcons();
        updateRecordIcon();
        showCaptureControls();

        // Full-screen touch handler. The horizontal position sets the strength of the effect
        // seekMode points at, then touch mode updates c_2.H.
        view.setOnTouchListener((v, motionEvent) -> {
            int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
            // The percentage uses integer steps. On a 1080 px screen the divisor is 10, so x = 540
            // gives 54 and x = 1075 gives 107, which is clamped to 100 below.
            int per = (int) motionEvent.getX() / (screenWidth / 100);
            if (per <= 0) per = 0;
            if (per >= 100) per = 100;
            // Index 0 has no strength bar (onFilterSelected hides it), so touch adjustment only
            // applies to a nonzero selection.
            if (seekMode == 1 && glitchIndex > 0) {
                glitchSeekBar.setProgress(per);
                glitchLevel = per / 100f;
                currentGlitch.a(glitchLevel);
            }
            if (seekMode == 2 && filterIndex > 0) {
                filterSeekBar.setProgress(per);
                filterLevel = per / 100f;
                currentFilter.a(filterLevel);
            }
            if (touchMode) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        c_2.H = 0;
                        break;
                    case MotionEvent.ACTION_UP:
                        c_2.H = 1;
                        break;
                    // In touch mode, moves and other actions are consumed here, while DOWN and UP
                    // fall through to return false.
                    default:
                        return true;
                }
            }
            return false;
        });

        // The tour is built last, after every view it points at is bound.
        setupShowcase();
    }

    private void updateRecordIcon() {
        recordButton.setImageResource(recordAudio ? R.drawable.ic_recor : R.drawable.ic_recor_none);
    }

    private void updateTouchIcon() {
        touchButton.setImageResource(touchMode ? R.drawable.ic_touch : R.drawable.ic_touch_none);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgHideCamera:
                // Leaves through the activity's back handling instead of popping the fragment
                // here.
                activity.onBackPressed();
                break;
            case R.id.imgCamera:
                onCaptureClicked();
                break;
            case R.id.imgRecord:
                // The recorder receives recordAudio only when a recording starts, so a toggle
                // during recording affects only the next one.
                recordAudio = !recordAudio;
                updateRecordIcon();
                break;
            // imgFilter opens the filterList panel and imgGlitchFx opens the glitchList panel.
            // Both are refused while video effects are still loading.
            case R.id.imgFilter:
                if (mode == typeVideo && loading) {
                    Toast.makeText(activity, activity.getString(R.string.video_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                toggleFilterPanel();
                break;
            case R.id.imgGlitchFx:
                if (mode == typeVideo && loading) {
                    Toast.makeText(activity, activity.getString(R.string.video_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                toggleGlitchPanel();
                break;
            // These three only change videoMode, which affects the next capture and the thumbnail,
            // not the source being rendered.
            case R.id.imgSwitchCamera:
                videoMode = !videoMode; // Chuyển đổi chế độ
                updateSwitchIcons(); // Cập nhật icon cho sự kiện chuyển đổi
                break;
            case R.id.imgSwitchVideo:
                videoMode = true;
                updateSwitchIcons(); // Cập nhật icon cho video
                break;
            case R.id.imgSwitchPhoto:
                videoMode = false;
                updateSwitchIcons(); // Cập nhật icon cho ảnh
                break;
            case R.id.imgPreview:
                // In video mode, opening a preview calls J(). previewShown is then set so onResume
                // does not call M() on return.
                if (mode == typeVideo) {
                    if (pipeline != null) {
                        ((f) pipeline.j()).J();
                    }
                }
                previewShown = true;
                // The preview type follows videoMode. A null or empty path opens
                // EmptyPreviewFragment instead, with true for video and false for photo.
                if (videoMode) {
                    if (videoPath != null && !videoPath.equals("")) {
                        ((MainActivity) activity).addFragment(VideoPreviewFragment.newInstance(videoPath, videoStamp, false));
                    } else {
                        ((MainActivity) activity).addFragment(EmptyPreviewFragment.newInstance(true));
                    }
                } else {
                    if (photoPath != null && !photoPath.equals("")) {
                        ((MainActivity) activity).addFragment(PhotoPreviewFragment.newInstance(photoPath, photoStamp));
                    } else {
                        ((MainActivity) activity).addFragment(EmptyPreviewFragment.newInstance(false));
                    }
                }
                break;
            case R.id.imgTouch:
                toggleTouchMode();
                break;

        }
    }

    /**
     * While touch mode is on, c_2.H rests at 1; the touch handler drops it to 0 on press and
     * restores it on release. Turning touch mode off resets it to 0.
     */
    private void toggleTouchMode() {
        touchMode = !touchMode;
        if (touchMode) {
            c_2.H = 1;
            Toast.makeText(activity, activity.getString(R.string.touch_guide), Toast.LENGTH_SHORT).show();
        } else {
            c_2.H = 0;
        }
        updateTouchIcon();
    }

    private void updateSwitchIcons() {
        // centerCrop fills the thumbnail, and the gallery icon replaces a path that fails to load.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.ic_gallery)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false);

        // Video capture shows the audio toggle and the last video's thumbnail, while photo capture
        // hides the toggle and shows the last photo.
        if (videoMode) {
            switchCameraButton.setImageResource(R.drawable.ic_switch_video);
            cameraButton.setImageResource(R.drawable.ic_video_play);
            recordButton.setVisibility(View.VISIBLE);
            Glide.with(activity).load(videoPath).apply(options).into(previewImage);
        } else {
            switchCameraButton.setImageResource(R.drawable.ic_switch_photo);
            cameraButton.setImageResource(R.drawable.ic_camera);
            recordButton.setVisibility(View.GONE);
            Glide.with(activity).load(photoPath).apply(options).into(previewImage);
        }
    }

    /**
     * Restores the mode switches and hides the recording indicator, undoing hideCaptureControls.
     */
    void showCaptureControls() {
        switchVideoButton.setVisibility(View.VISIBLE);
        switchPhotoButton.setVisibility(View.VISIBLE);
        switchCameraButton.setVisibility(View.VISIBLE);
        recordCircle.setVisibility(View.GONE);
        recordText.setVisibility(View.GONE);
    }

    /**
     * Builds a guided tour that starts on imgPreview in the builder, and replaces its button so
     * that each tap moves to the next of seven stops.
     */
    private void setupShowcase() {
        Button showcaseButton = new Button(activity);
        showcaseButton.setBackgroundColor(Color.parseColor("#3042EF"));
        showcaseButton.setTextColor(Color.WHITE);

        TextPaint detailPaint = new TextPaint();
        detailPaint.setColor(Color.parseColor("#ffffff"));
        detailPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen._15ssp));
        detailPaint.setFakeBoldText(true);

        buttonLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // A 12 dp margin converted to pixels; at density 3.0 it is 36 px.
        int margin = (int) (getResources().getDisplayMetrics().density * 12);
        buttonLayoutParams.setMargins(margin, margin, margin, margin);

        // singleShot with id 0 makes the library show this tour only once, and blockAllTouches
        // keeps taps from reaching the screen underneath.
        showcaseView = new ShowcaseView.Builder(activity, false)
                .withMaterialShowcase().singleShot(0L)
                .blockAllTouches()
                .setStyle(R.style.CustomShowcaseTheme)
                .useDecorViewAsParent()
                .replaceEndButton(showcaseButton)
                .setContentTitlePaint(detailPaint)
                .setTarget(new ViewTarget(R.id.imgPreview, activity))
                .setContentText(activity.getString(R.string.show_case_studio))
                .setContentTextPaint(detailPaint)
                .build();

        showcaseView.setButtonText(activity.getString(R.string.next));
        showcaseView.setButtonPosition(buttonLayoutParams);
        // Because the button click is overridden, the tour closes only at step 7, whether reached
        // here or through handleBackPressed.
        showcaseView.overrideButtonClick(view -> {
            // Incremented before the switch, so the first tap gives 1 and moves the highlight from
            // imgPreview to imgCamera.
            showcaseStep++;
            switch (showcaseStep) {
                case 0:
                    showcaseView.setTarget(new ViewTarget(R.id.imgPreview, activity));

                    showcaseView.setContentText(activity.getString(R.string.show_case_studio));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 1:
                    showcaseView.setTarget(new ViewTarget(R.id.imgCamera, activity));

                    showcaseView.setContentText(activity.getString(R.string.show_case_record));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 2:
                    showcaseView.setTarget(new ViewTarget(R.id.imgGlitchFx, activity));

                    showcaseView.setContentText(activity.getString(R.string.show_case_glitch));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 3:
                    showcaseView.setTarget(new ViewTarget(R.id.imgFilter, activity));

                    showcaseView.setContentText(activity.getString(R.string.show_case_filters));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 4:
                    showcaseView.setTarget(new ViewTarget(R.id.imgRecord, activity));

                    showcaseView.setContentText(activity.getString(R.string.show_case_audio));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 5:
                    showcaseView.setTarget(new ViewTarget(R.id.imgSwitchCamera, activity));

                    showcaseView.setContentText(activity.getString(R.string.show_case_camera_mode));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 6:
                    showcaseView.setTarget(new ViewTarget(R.id.imgTouch, activity));

                    showcaseView.setContentText(activity.getString(R.string.show_case_touch_mode));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    // The last stop labels the button as done, and the next tap reaches case 7.
                    showcaseView.setButtonText(activity.getString(R.string.done));
                    break;
                // On close, if effects are still loading, the screen is left by popping the back
                // stack up to and including the entry named after the fragment in R.id.myLayout.
                // Counts past 7 match no case.
                case 7:
                    showcaseView.hide();
                    if (loading) {
                        Toast.makeText(activity, activity.getString(R.string.video_error), Toast.LENGTH_SHORT).show();
                        try {
                            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
                            activity.getSupportFragmentManager().popBackStack(fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        });
    }

    /**
     * While the tour is showing, Back advances it exactly like its button. Otherwise Back closes
     * the glitchList panel first, then the filterList panel, and only then asks to exit.
     */
    public void handleBackPressed() {
        // Runs the same step table as the tour button and shares showcaseStep, so Back presses and
        // button taps can be mixed.
        if (showcaseView != null && showcaseView.isShowing()) {
            // advance the showcase manually
            showcaseStep++;
            switch (showcaseStep) {
                case 0:
                    showcaseView.setTarget(new ViewTarget(R.id.imgPreview, activity));

                    showcaseView.setContentText(activity.getString(R.string.show_case_studio));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 1:
                    showcaseView.setTarget(new ViewTarget(R.id.imgCamera, activity));

                    showcaseView.setContentText(activity.getString(R.string.show_case_record));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 2:
                    showcaseView.setTarget(new ViewTarget(R.id.imgGlitchFx, activity));

                    showcaseView.setContentText(activity.getString(R.string.show_case_glitch));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 3:
                    showcaseView.setTarget(new ViewTarget(R.id.imgFilter, activity));

                    showcaseView.setContentText(activity.getString(R.string.show_case_filters));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 4:
                    showcaseView.setTarget(new ViewTarget(R.id.imgRecord, activity));

                    showcaseView.setContentText(activity.getString(R.string.show_case_audio));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 5:
                    showcaseView.setTarget(new ViewTarget(R.id.imgSwitchCamera, activity));

                    showcaseView.setContentText(activity.getString(R.string.show_case_camera_mode));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.next));
                    break;
                case 6:
                    showcaseView.setTarget(new ViewTarget(R.id.imgTouch, activity));

                    showcaseView.setContentText(activity.getString(R.string.show_case_touch_mode));
                    showcaseView.setButtonPosition(buttonLayoutParams);
                    showcaseView.setButtonText(activity.getString(R.string.done));
                    break;
                case 7:
                    showcaseView.hide();
                    if (loading) {
                        Toast.makeText(activity, activity.getString(R.string.video_error), Toast.LENGTH_SHORT).show();
                        try {
                            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
                            activity.getSupportFragmentManager().popBackStack(fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        } else {
            // Closing a panel only clears its flag, untints its button and hides the list; the
            // seek bars and seekMode stay as they were.
            if (glitchOn) {
                glitchOn = false;
                updateGlitchColor();
                filterRecycler.setVisibility(View.GONE);
            } else {
                if (filterOn) {
                    filterOn = false;
                    updateFilterColor();
                    filterRecycler.setVisibility(View.GONE);
                } else {
                    showExitDialog();
                }
            }
        }
    }

    /**
     * Not cancelable, so only its two buttons close it.
     */
    private void showExitDialog() {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_exit_fragment);
        dialog.setCancelable(false);
        TextView exitCancel = dialog.findViewById(R.id.exitCancel);
        TextView exitOk = dialog.findViewById(R.id.exitOk);
        exitCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });
        exitOk.setOnClickListener(view -> {
            dialog.dismiss();
            // With a recording running, leaving waits on the recorder: stopOnExit is set and a
            // stop is requested instead of popping now.
            if (videoMode && videoRecorder != null && recording) {
                stopOnExit = true;
                stopVideoRecording();
            } else {
                try {
                    // The ad is shown before the pop. Any exception, such as no fragment in
                    // R.id.myLayout, is logged and shown as an error toast.
                    showInterstitialAd();
                    Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.myLayout);
                    activity.getSupportFragmentManager().popBackStack(fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.PauseDialogAnimation;
        }
        dialog.show();
    }

    private void showProgress() {
        // The isShowing check keeps repeated stop requests from showing the dialog twice;
        // hideProgress mirrors it.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    /**
     * Starts a recording in ROOT_PATH/GlitchVideoEffects/Video, named by the current time to the
     * second.
     */
    private void startVideoRecording() {

        File videoDir = new File(AppPaths.ROOT_PATH, "/GlitchVideoEffects/Video/");
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
        try {
            // Ignored within 1500 ms of the last start or stop, so a double tap can't start and
            // stop at once.
            if (System.currentTimeMillis() <= lastActionTime + 1500) {
                return;
            }
            lastActionTime = System.currentTimeMillis();
            // The audio choice is handed over before the path and before e() is called.
            videoRecorder.a(recordAudio);
            // The pattern has whole seconds only, but a start must come at least 1500 ms after the
            // previous stop, which itself came at least 1500 ms after its start, so consecutive
            // recordings get different names.
            String fileStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            videoPath = AppPaths.ROOT_PATH + "/GlitchVideoEffects/Video/" + fileStamp + ".mp4";
            videoStamp = fileStamp;
            videoRecorder.a(videoPath);
            // recording takes the result of e(), so a failed start leaves the capture button ready
            // to start again.
            recording = videoRecorder.e();
            if (!recording) {
                Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopVideoRecording() {
        long now = System.currentTimeMillis();
        // Uses the same 1500 ms window as startVideoRecording, so a stop right after a start is
        // dropped.
        if (now <= lastActionTime + 1500) {
            return;
        }
        lastActionTime = now;
        try {
            videoRecorder.b();
            showProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCaptureClicked() {

        // Refused while video effects load, the same as the panel buttons.
        if (mode == typeVideo && loading) {
            Toast.makeText(activity, activity.getString(R.string.video_error), Toast.LENGTH_SHORT).show();
            return;
        }
        if (videoMode) {
            // Without a recorder, as after a failed picture load, the tap does nothing.
            if (videoRecorder != null) {
                if (recording) {
                    stopVideoRecording();
                } else {
                    startVideoRecording();
                }
            }
        } else {
            // Photo grabs are limited to one per 500 ms, and the -1 start value lets the first tap
            // through.
            if (lastClickTime != -1 && System.currentTimeMillis() <= lastClickTime + 500) {
                return;
            }
            lastClickTime = System.currentTimeMillis();
            try {
                // The callback's work is posted to the UI thread because it touches views and
                // shows toasts.
                pipeline.a(bitmap -> activity.runOnUiThread(() -> {
                    if (bitmap == null) {
                        Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                    } else {
                        savePhoto(bitmap);
                        // A failed write leaves photoPath empty, and the picture isn't shown as saved.
                        if (photoPath.equals("")) {
                            Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_SHORT).show();
                        } else {
                            // Glide is bound to the fragment here, so the load follows the
                            // fragment's lifecycle.
                            Glide.with(this).load(bitmap).into(previewImage);
                        }
                    }
                }), true);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Refills items from whichever panel is open, marks the current index selected and scrolls to
     * it. filterOn is tested first, though the toggles keep only one flag set.
     */
    private void refreshItemList() {
        List<EffectItem> list = new ArrayList<>();
        if (filterOn) {
            list = EffectUtils.getFilterItems(activity);
            // filterIndex must be a valid position in the returned list, and so must glitchIndex
            // below.
            list.get(filterIndex).setSelected(true);
        } else if (glitchOn) {
            list = EffectUtils.getGlitchItems(activity);
            list.get(glitchIndex).setSelected(true);
        }
        // The list is empty when no panel is open. items then keeps its old entries, which stay in
        // the hidden RecyclerView.
        if (list.size() <= 0) return;
        items.clear();
        items.addAll(list);
        filterAdapter.notifyDataSetChanged();
        if (filterOn) filterRecycler.scrollToPosition(filterIndex);
        else if (glitchOn) filterRecycler.scrollToPosition(glitchIndex);
    }

    /**
     * Opens or closes the glitchList panel and always closes the filterList panel. The seek bar
     * changes only when opening with a nonzero selection; closing leaves it as it was.
     */
    private void toggleGlitchPanel() {

        glitchOn = !glitchOn;
        updateGlitchColor();
        if (filterOn) {
            filterOn = false;
            updateFilterColor();
        }
        // The list opens or closes with the panel, and refreshItemList then fills it with glitch
        // entries.
        filterRecycler.setVisibility(glitchOn ? View.VISIBLE : View.GONE);
        refreshItemList();

        // A panel newly opened on index 0 leaves whichever seek bar was already showing.
        if (glitchOn && glitchIndex > 0) {
            seekMode = 1;
            glitchSeekBar.setVisibility(View.VISIBLE);
            filterSeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of toggleGlitchPanel for the filterList panel and filterSeekBar.
     */
    private void toggleFilterPanel() {
        filterOn = !filterOn;
        updateFilterColor();
        if (glitchOn) {
            glitchOn = false;
            updateGlitchColor();
        }
        filterRecycler.setVisibility(filterOn ? View.VISIBLE : View.GONE);

        refreshItemList();

        if (filterOn && filterIndex > 0) {
            seekMode = 2;
            glitchSeekBar.setVisibility(View.GONE);
            filterSeekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * glitchFxButton is tinted while glitchOn is true, and filterButton (in updateFilterColor)
     * while filterOn is true, matching which button opens which panel.
     */
    private void updateGlitchColor() {
        int colorId = glitchOn ? R.color.colorAccent : R.color.colorWhite;
        int color = ContextCompat.getColor(activity, colorId);
        glitchFxButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    private void updateFilterColor() {
        // The filter button is tinted with colorRed, while the glitch button uses colorAccent.
        int colorId = filterOn ? R.color.colorRed : R.color.colorWhite;
        int color = ContextCompat.getColor(activity, colorId);
        filterButton.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    private void setupProgressDialog() {
        // Not cancelable, so it stays on screen until hideProgress dismisses it.
        progressDialog = new ProgressDialog(activity, R.style.CustomDialog);
        progressDialog.setMessage(activity.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
    }

    private void setupAds() {
        // Loaded here, well before the exit dialog can show it.
        interstitialAd = new InterstitialAd(activity)
                .setEnabled(true)
                .setAdUnitId(getString(R.string.full_admob))
                .setTestMode(false);
        interstitialAd.load();
    }

    /**
     * Clears previewShown and calls M() in video mode, then forgets any saved path whose file no
     * longer exists. If the forgotten path belonged to the current videoMode, the thumbnail goes
     * back to the gallery icon.
     */
    public void refreshPreviewThumbnails() {
        previewShown = false;
        if (mode == typeVideo) {
            if (pipeline != null) {
                ((f) pipeline.j()).M();
            }
        }
        File videoFile = new File(videoPath);
        File imageFile = new File(photoPath);
        if (!videoFile.exists()) {
            videoPath = "";
            videoFileName = "";
            if (videoMode) {
                Glide.with(activity).load(R.drawable.ic_gallery).into(previewImage);
            }
        }
        if (!imageFile.exists()) {
            photoPath = "";
            if (!videoMode) {
                Glide.with(activity).load(R.drawable.ic_gallery).into(previewImage);
            }
        }
    }

    /**
     * Does the same as refreshPreviewThumbnails but without the file checks.
     */
    public void resetPreviewState() {
        previewShown = false;
        if (mode == typeVideo) {
            if (pipeline != null) {
                ((f) pipeline.j()).M();
            }
        }
    }

    /**
     * videoRecorder must be non-null here; setupPhotoPreview calls this only after its search.
     */
    void applyRenderListener() {
        videoRecorder.a(new RecordStateListener(this));
    }

    /**
     * Does nothing if the dialog is missing or already hidden.
     */
    void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG in ROOT_PATH/GlitchVideoEffects/Photo, then passes
     * the path to EffectUtils.scanFiles. On an I/O failure photoPath becomes empty, which
     * onCaptureClicked checks.
     */
    private void savePhoto(Bitmap bitmap) {
        FileOutputStream photoFileOutputStream = null;
        ByteArrayOutputStream baos = null;
        File photoDir = new File(AppPaths.ROOT_PATH, "/GlitchVideoEffects/Photo/");
        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }
        try {
            // Milliseconds keep two photos taken in the same second apart.
            String fileStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault()).format(new Date());
            photoPath = AppPaths.ROOT_PATH + "/GlitchVideoEffects/Photo/" + fileStamp + ".jpg";
            photoStamp = fileStamp;
            File imageFile = new File(photoPath);
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }
            // The JPEG is built in memory first and then written to the file in one call.
            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            photoFileOutputStream = new FileOutputStream(imageFile);
            photoFileOutputStream.write(baos.toByteArray());
            // Reached only after the write succeeds, so a failed save is never scanned.
            EffectUtils.scanFiles(activity, new String[]{photoPath});
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            photoPath = "";
        } catch (IOException e) {
            e.printStackTrace();
            photoPath = "";
        } finally {
            // Both streams are closed whatever happened, each in its own try, so a failure closing
            // one does not skip the other.
            if (photoFileOutputStream != null) {
                try {
                    photoFileOutputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * onCreate reads the arguments back: type becomes mode and uri becomes fileUri.
     */
    public static CameraFilterFragment2 newInstance(int type, String uri) {

        CameraFilterFragment2 contentFragment = new CameraFilterFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        bundle.putString(URI_KEY, uri);
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the host activity's window.
     */
    void setKeepScreenOn(boolean keepOn) {
        if (keepOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mode keeps its photo default and fileUri stays null.
        if (getArguments() != null) {
            mode = getArguments().getInt(TYPE_KEY);
            fileUri = Uri.parse(getArguments().getString(URI_KEY));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera_filter, container, false);
    }

    @Override
    public void onDestroyView() {
        // Drops the thumbnail and this fragment's reference to the decoded picture before the view
        // is destroyed.
        previewImage.setImageBitmap(null);
        if (previewBitmap != null) {
            previewBitmap = null;
        }
        super.onDestroyView();
    }


    @Override
    public void onFilterSelected(int pos) {

        if (glitchOn) {
            // pos is checked against glitchList, and items must hold the same entries for the get
            // calls below. The old effect is removed from the pipeline before the new one is
            // added, and its strength restarts at 0.5.
            if (pos == glitchIndex || pos >= glitchList.size()) return;

            items.get(glitchIndex).setSelected(false);
            items.get(pos).setSelected(true);
            // Both rows are redrawn, so the new highlight appears and the old one clears.
            filterAdapter.notifyItemChanged(pos);
            filterAdapter.notifyItemChanged(glitchIndex);

            // With no picture loaded there is no pipeline, and only the choice is kept.
            if (pipeline != null) pipeline.b(currentGlitch);
            // glitchIndex changes only after the old effect is removed, since that removal uses
            // currentGlitch.
            glitchIndex = pos;
            currentGlitch = glitchList.get(glitchIndex);
            if (pipeline != null) pipeline.a(currentGlitch);
            glitchLevel = 0.5f;
            currentGlitch.a(glitchLevel);
            glitchSeekBar.setProgress((int) (glitchLevel * 100));

            // Index 0 has no strength bar, so control passes to the filter's bar if a nonzero
            // filter is applied, and to no bar otherwise.
            if (pos == 0) {
                glitchSeekBar.setVisibility(View.GONE);
                if (filterIndex > 0) {
                    filterSeekBar.setVisibility(View.VISIBLE);
                    seekMode = 2;
                } else {
                    filterSeekBar.setVisibility(View.GONE);
                    seekMode = -1;
                }
            } else {
                seekMode = 1;
                glitchSeekBar.setVisibility(View.VISIBLE);
                filterSeekBar.setVisibility(View.GONE);
            }

        } else if (filterOn) {
            // Same steps as above for filterList, filterLevel and filterSeekBar.
            if (pos == filterIndex || pos >= filterList.size()) return;

            items.get(filterIndex).setSelected(false);
            items.get(pos).setSelected(true);
            filterAdapter.notifyItemChanged(pos);
            filterAdapter.notifyItemChanged(filterIndex);

            // The entry removed is filterList.get(filterIndex), the same object as currentFilter.
            if (pipeline != null) pipeline.b(filterList.get(filterIndex));
            filterIndex = pos;
            currentFilter = filterList.get(filterIndex);
            if (pipeline != null) pipeline.a(currentFilter);
            filterLevel = 0.5f;
            currentFilter.a(filterLevel);
            filterSeekBar.setProgress((int) (filterLevel * 100));

            // Same hand-over in reverse: the glitch bar takes over if a nonzero glitch is applied.
            if (pos == 0) {
                filterSeekBar.setVisibility(View.GONE);
                if (glitchIndex > 0) {
                    glitchSeekBar.setVisibility(View.VISIBLE);
                    seekMode = 1;
                } else {
                    glitchSeekBar.setVisibility(View.GONE);
                    seekMode = -1;
                }
            } else {
                seekMode = 2;
                filterSeekBar.setVisibility(View.VISIBLE);
                glitchSeekBar.setVisibility(View.GONE);
            }

        }
    }

    // Snaps the orientation to a multiple of 90 degrees once it moves at least 50 degrees from the last value
    private int computeRotation(int orientation, int orientationHistory) {
        boolean changeOrientation;
        if (orientationHistory == OrientationEventListener.ORIENTATION_UNKNOWN) {
            changeOrientation = true;
        } else {
            // Distance is taken the short way round the circle. A reading of 350 against 0 gives
            // min(350, 10) = 10, below 50, so 0 is kept; 130 against 0 gives 130, so the value
            // snaps.
            int dist = Math.abs(orientation - orientationHistory);
            dist = Math.min(dist, 360 - dist);
            changeOrientation = (dist >= 50);
        }
        if (changeOrientation) {
            // Rounds to the nearest quarter turn: 130 gives 175 / 90 * 90 = 90, and 320 gives 365
            // / 90 * 90 = 360, and 360 % 360 = 0.
            return ((orientation + 45) / 90 * 90) % 360;
        }
        return orientationHistory;
    }



    /**
     * Keeps the fragment's orientation field updated while the listener is enabled, from onResume
     * to onPause.
     */
    private class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // Unknown readings, as when the device lies flat, are dropped so the last snapped
            // value stays.
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }
            // The field starts at 0, not ORIENTATION_UNKNOWN, so the first reading is also
            // compared against 0 and needs 50 degrees to move.
            CameraFilterFragment2.this.orientation = computeRotation(orientation, CameraFilterFragment2.this.orientation);
        }
    }

}
