/*
 * Shows one saved photo and its stamp, both passed in through newInstance's arguments. When
 * removed, it tells the screens beneath that media was shown.
 */
package app.camera.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.video.effects.base.BaseFragment;

import com.bumptech.glide.Glide;
import com.camera.phone.detector.corona.virus.R;

/**
 * Shows a saved photo with its time stamp.
 */
public class PhotoPreviewFragment extends BaseFragment {
    private static final String PATH_KEY = "PATH";
    private static final String STAMP_KEY = "STAMP";

    /**
     * Path and stamp live in the arguments so a recreated fragment shows the same photo. The
     * fragment must be made through this method, since onCreateView uses requireArguments.
     */
    public static PhotoPreviewFragment newInstance(String path, String stamp) {
        PhotoPreviewFragment fragment = new PhotoPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PATH_KEY, path);
        bundle.putString(STAMP_KEY, stamp);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_preview, container, false);
        ((TextView) view.findViewById(R.id.tvStamp)).setText(requireArguments().getString(STAMP_KEY));
        // Glide.with(this) ties the load to this fragment's lifecycle and decodes off the main
        // thread, so the image arrives after onCreateView returns.
        Glide.with(this).load(requireArguments().getString(PATH_KEY)).into((ImageView) view.findViewById(R.id.imgPhoto));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EmptyPreviewFragment.tellScreenBeneath(this, true);
    }
}
