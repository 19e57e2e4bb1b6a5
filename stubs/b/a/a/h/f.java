package b.a.a.h;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;

import b.a.a.b.d_2;

/**
 * Stand-in for EZFilter's video input (see b.a.a.b_2): it tracks whether the video plays, and a
 * capture hands back a frame of the video.
 */
public class f extends d_2 {
    private final Context context;
    private final Uri uri;
    public boolean playing;

    public f(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public void start() {
        M();
    }

    /** Pause. */
    public void J() {
        // Pausing and resuming only flip this flag. No video is actually played.
        playing = false;
    }

    /** Resume. */
    public void M() {
        playing = true;
    }

    @Override
    public Bitmap frame() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            // This always returns the retriever's representative frame of the file, not one at a
            // playback position, and gives null when the source can't be read.
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }
}
