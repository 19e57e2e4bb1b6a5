/*
 * Tells the user there is no video or no photo to preview, and tells the screens beneath it when
 * it closes. newInstance stores the mode in the arguments, and onCreateView picks the text from
 * it. onDestroyView calls tellScreenBeneath, which PhotoPreviewFragment and VideoPreviewFragment
 * share.
 */
package app.camera.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import app.video.effects.base.BaseFragment;

import com.camera.phone.detector.corona.virus.R;

/**
 * Says that there is no video (or photo) yet.
 */
public class EmptyPreviewFragment extends BaseFragment {
    private static final String VIDEO_KEY = "VIDEO";

    public static EmptyPreviewFragment newInstance(boolean video) {
        EmptyPreviewFragment fragment = new EmptyPreviewFragment();
        Bundle bundle = new Bundle();
        // Arguments survive the fragment being recreated. requireArguments in onCreateView throws
        // if the fragment was built without newInstance.
        bundle.putBoolean(VIDEO_KEY, video);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = (TextView) inflater.inflate(R.layout.fragment_empty_preview, container, false);
        view.setText(requireArguments().getBoolean(VIDEO_KEY) ? R.string.no_video : R.string.no_photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // false: nothing was shown here, so CameraFilterFragment2 gets resetPreviewState rather
        // than refreshPreviewThumbnails.
        tellScreenBeneath(this, false);
    }

    /**
     * When a preview is closed, the screen beneath clears what was deleted meanwhile, and
     * CameraFilterFragment2 resumes its video.
     */
    static void tellScreenBeneath(Fragment preview, boolean mediaShown) {
        // isRemoving is false when the view is destroyed for other reasons, such as a
        // configuration change, so only a real close reaches the screens.
        if (!preview.isRemoving()) {
            return;
        }
        for (Fragment screen : preview.getParentFragmentManager().getFragments()) {
            if (screen instanceof CameraFilterFragment) {
                ((CameraFilterFragment) screen).clearMissingMedia();
            } else if (screen instanceof CameraFilterFragment2 && mediaShown) {
                ((CameraFilterFragment2) screen).refreshPreviewThumbnails();
            } else if (screen instanceof CameraFilterFragment2) {
                ((CameraFilterFragment2) screen).resetPreviewState();
            }
        }
    }
}
