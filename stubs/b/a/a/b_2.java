package b.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import b.a.a.b.c_2;
import b.a.a.b.d_2;
import b.a.a.b.g;
import b.a.a.e.a.k;
import b.a.a.h.f;

/**
 * Stand-in for the entry point of EZFilter, the OpenGL filter and recording library, which no
 * registry serves. It draws nothing: it joins an input, the effects and an optional recorder into
 * a pipeline (g) that holds them, captures from the input and records to a file.
 */
public class b_2 {

    /** A camera input: its preview starts when the pipeline is joined to its view. */
    public static a_2 a(Camera camera, Camera.Size previewSize) {
        return new a_2(new d_2() {
            @Override
            public void start() {
                camera.startPreview();
            }

            @Override
            public Bitmap frame() {
                // The camera input hands back a blank bitmap of the preview size, not the camera's
                // current picture, because nothing is drawn.
                return Bitmap.createBitmap(previewSize.width, previewSize.height, Bitmap.Config.ARGB_8888);
            }
        });
    }

    /** A still input: a capture hands back a copy of the bitmap. */
    public static a_2 a(Bitmap bitmap) {
        return new a_2(new d_2() {
            @Override
            public Bitmap frame() {
                return bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
        });
    }

    /** A video input, played from the uri. */
    public static a_2 a(Context context, Uri uri) {
        return new a_2(new f(context, uri));
    }

    /** Builder: the effects in order, then the recorder, joined to a view by c(). */
    public static class a_2 {
        private final d_2 input;
        private final List<c_2> effects = new ArrayList<>();
        private k recorder;

        a_2(d_2 input) {
            this.input = input;
        }

        public a_2 a(c_2 effect) {
            effects.add(effect);
            return this;
        }

        public a_2 a(String outputPath, boolean recordVideo, boolean recordAudio) {
            if (recordVideo) {
                recorder = new k();
                recorder.a(outputPath);
                recorder.a(recordAudio);
            }
            return this;
        }

        /**
         * The view argument is ignored here. The input is started and wrapped in a pipeline, but
         * nothing is drawn into the view.
         */
        public g c(b.a.a.b.b.b_2 view) {
            input.start();
            return new g(input, effects, recorder);
        }
    }
}
