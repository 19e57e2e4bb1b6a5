/*
 * Test helpers that set up a Robolectric device, start MainActivity and drive it as a user would.
 * Each action runs the main looper afterwards, so posted work such as record callbacks has
 * finished before the test asserts. device must be called before start, because the screen reads
 * cameras, flash and sensors when it resumes.
 */
package app.camera.filter;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bs.videoeffects.ui.activity.MainActivity;
import com.camera.phone.detector.corona.virus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

/** Starts the app under Robolectric and works its views as a user would. */
final class AppRun {
    private AppRun() {
    }

    /** A back camera, a front one when asked, a torch when asked, and an accelerometer. */
    static void device(boolean frontCamera, boolean flash) {
        // Camera id 0 is the back camera, mounted at 90 degrees. The front camera, when added, is
        // id 1 at 270 degrees.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        if (frontCamera) {
            Camera.CameraInfo front = new Camera.CameraInfo();
            front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            front.orientation = 270;
            ShadowCamera.addCameraInfo(1, front);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    private static SensorManager sensors() {
        return RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
    }

    /** Holds the device upright turned by the given degrees; lying flat when degrees is -1. */
    static void tilt(int degrees) {
        double angle = Math.toRadians(degrees);
        // Gravity is given along the device axes. 90 gives about (-9.8, 0, 0) and 0 gives (0, 9.8,
        // 0); -1 puts it all on z.
        float[] gravity = degrees == -1 ? new float[]{0, 0, 9.8f}
                : new float[]{(float) (-9.8 * Math.sin(angle)), (float) (9.8 * Math.cos(angle)), 0};
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(gravity).build());
    }

    static ActivityController<MainActivity> start(Intent intent) {
        // setup drives create, start, post-create, resume and visible, and idle then runs what
        // those steps posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller;
    }

    static ActivityController<MainActivity> open(Uri uri, String type) {
        return start(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type));
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T top(ActivityController<MainActivity> controller) {
        // Returns the fragment added last to R.id.myLayout, cast to the type the caller expects; a
        // wrong type fails at the caller's assignment.
        return (T) controller.get().getSupportFragmentManager().findFragmentById(R.id.myLayout);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    static void await(BooleanSupplier condition) {
        // Gives up after ten seconds of uptime with an AssertionError. The short sleep lets other
        // threads, such as image loading, make progress between looper runs.
        long end = SystemClock.uptimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (SystemClock.uptimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    static void back(ActivityController<MainActivity> controller) {
        // Calls onBackPressed directly, so MainActivity's override decides what back does.
        controller.get().onBackPressed();
        idle();
    }

    static void choose(RecyclerView list, int position) {
        // Idle first so the RecyclerView has laid out its rows; a row that is not laid out has no
        // holder and fails the assert.
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        tap(holder.itemView);
    }

    static boolean touch(View screen, int action, float x) {
        // The event lands at half the view's height, with down and event times of 0. The result
        // tells whether the view handled it.
        return screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, screen.getHeight() / 2f, 0));
    }

    static int icon(ImageView view) {
        // Gives the drawable resource id that the ImageView's current drawable was created from,
        // for comparing icons.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static Uri jpeg(int width, int height) throws IOException {
        // Writes a blank JPEG of the given size to a temp file and returns it as a file: Uri.
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
