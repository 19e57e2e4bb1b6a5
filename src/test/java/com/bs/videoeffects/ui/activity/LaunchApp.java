/*
 * Builds MainActivity with either a main intent or, when the uri property is set, a view intent
 * carrying that URI and type. The looper is idled, the class of the fragment in R.id.myLayout is
 * printed, and the decor view is drawn over black and saved as a PNG.
 */
package com.bs.videoeffects.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.camera.phone.detector.corona.virus.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

/**
 * Starts the app as a user does, in its host here, Robolectric, on a phone with a back camera;
 * -Duri and -Dtype open a photo or video with it. Not part of the tests: README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Registers camera id 0 so the app finds a camera when it queries one.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Only uri decides the intent; if type is unset, the intent gets a null type.
        if (System.getProperty("uri") != null) {
            intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(System.getProperty("uri")), System.getProperty("type"));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Lets posted fragment transactions run before the fragment lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Shown: " + activity.getSupportFragmentManager().findFragmentById(R.id.myLayout).getClass().getSimpleName());

        View window = activity.getWindow().getDecorView();
        // Sized from the window after setup, so the picture covers the whole laid-out decor view.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // As a phone shows it: the window over black, where the renderer's surface would be.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(picture, 0, 0, null);
        // The stream is closed by try-with-resources even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window drawn to target/screen.png");
    }
}
