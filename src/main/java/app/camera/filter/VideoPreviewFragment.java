/*
 * Plays one recorded video given through newInstance's arguments, with its stamp, and tells the
 * screens beneath when it closes. Playback uses a VideoView with a MediaController built on the
 * host activity that BaseFragment holds.
 */
package app.camera.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import app.video.effects.base.BaseFragment;

import com.camera.phone.detector.corona.virus.R;

/**
 * Plays a recorded video, with its time stamp and the player's controls; it starts by itself
 * only when asked to.
 */
public class VideoPreviewFragment extends BaseFragment {
    private static final String PATH_KEY = "PATH";
    private static final String STAMP_KEY = "STAMP";
    private static final String AUTO_PLAY_KEY = "AUTO_PLAY";

    /**
     * All three values travel in the arguments so a recreated fragment plays the same file.
     * onCreateView reads them with requireArguments, which throws unless this method was used.
     */
    public static VideoPreviewFragment newInstance(String path, String stamp, boolean autoPlay) {
        VideoPreviewFragment fragment = new VideoPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PATH_KEY, path);
        bundle.putString(STAMP_KEY, stamp);
        bundle.putBoolean(AUTO_PLAY_KEY, autoPlay);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_preview, container, false);
        ((TextView) view.findViewById(R.id.tvStamp)).setText(requireArguments().getString(STAMP_KEY));
        VideoView videoView = view.findViewById(R.id.videoView);
        // activity is set in BaseFragment.onAttach, which runs before onCreateView, so the
        // controller gets the host here.
        videoView.setMediaController(new MediaController(activity));
        videoView.setVideoPath(requireArguments().getString(PATH_KEY));
        // Without autoPlay the video is only loaded and waits for the controller's play button.
        if (requireArguments().getBoolean(AUTO_PLAY_KEY)) {
            videoView.start();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EmptyPreviewFragment.tellScreenBeneath(this, true);
    }
}
