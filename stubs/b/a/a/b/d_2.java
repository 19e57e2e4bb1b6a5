/*
 * start returns at once; frame always returns null.
 */
package b.a.a.b;

import android.graphics.Bitmap;

/**
 * Stand-in for one render stage of EZFilter (see b.a.a.b_2): an input, an effect or the recorder.
 */
public class d_2 {

    /** Starts an input once its pipeline is joined to a view; other stages have nothing to start. */
    public void start() {
    }

    /** The input's current frame; stages that are not inputs have none. */
    public Bitmap frame() {
        return null;
    }
}
