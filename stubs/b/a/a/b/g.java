package b.a.a.b;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import b.a.a.e.a.k;

/**
 * Stand-in for an EZFilter pipeline (see b.a.a.b_2): the input, the effects in the order they
 * were added, and the recorder last when recording was asked for.
 */
public class g {

    public interface BitmapCallback {
        void onBitmapAvailable(Bitmap bitmap);
    }

    private final d_2 input;
    private final List<d_2> renders = new ArrayList<>();
    private final k recorder;

    public g(d_2 input, List<c_2> effects, k recorder) {
        this.input = input;
        this.recorder = recorder;
        renders.add(input);
        renders.addAll(effects);
        if (recorder != null) {
            renders.add(recorder);
        }
    }

    public List<d_2> g() {
        return renders;
    }

    public void a(c_2 effect) {
        renders.add(recorder == null ? renders.size() : renders.size() - 1, effect);
    }

    public void b(c_2 effect) {
        renders.remove(effect);
    }

    /** Hands the callback the input's frame; nothing is drawn, so the effects leave it as it is. */
    public void a(BitmapCallback callback, boolean withEffects) {
        callback.onBitmapAvailable(input.frame());
    }

    public d_2 j() {
        return input;
    }
}
