package b.a.a.e.a;

import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;

import b.a.a.b.d_2;

/**
 * Stand-in for EZFilter's recorder (see b.a.a.b_2). It encodes nothing: e() opens the output file
 * at the path it was given, b() writes into it a line saying what was recorded (size and sound)
 * and closes it. Start and finish reach the listener on the main thread, as they would
 * from the encoder.
 */
public class k extends d_2 {

    public interface RecordListener {
        void onStart();

        void onFinish();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean recordAudio;
    private String outputPath;
    private int width;
    private int height;
    private RecordListener listener;
    private FileOutputStream output;

    public void a(boolean recordAudio) {
        this.recordAudio = recordAudio;
    }

    public void a(String outputPath) {
        this.outputPath = outputPath;
    }

    public void a(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void a(RecordListener listener) {
        this.listener = listener;
    }

    /** Starts recording; false when already recording or the file can't be opened. */
    public boolean e() {
        if (output != null) {
            return false;
        }
        try {
            output = new FileOutputStream(outputPath);
        } catch (IOException e) {
            return false;
        }
        mainHandler.post(listener::onStart);
        return true;
    }

    public void b() {
        if (output == null) {
            return;
        }
        String note = width + "x" + height + " audio=" + recordAudio + "\n";
        try {
            output.write(note.getBytes());
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        output = null;
        mainHandler.post(listener::onFinish);
    }

    public boolean d() {
        return output != null;
    }
}
