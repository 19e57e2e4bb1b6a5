/*
 * Subclasses and helpers such as LoadGlitchThread read activity directly. It is null until the
 * first onAttach and is not cleared afterwards.
 */
package app.video.effects.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Fragment that keeps its host in {@code activity} from attach on.
 */
public class BaseFragment extends Fragment {
    public FragmentActivity activity;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = requireActivity();
    }
}
