/*
 * Hosts every screen in R.id.myLayout and picks the first one from the launching Intent.
 * addFragment stacks screens with add, so lower screens stay beneath. It names each back-stack
 * entry after the screen's class, the name RecordStateListener pops by. Back presses go to the top
 * screen when it is one of the two camera screens.
 */
package com.bs.videoeffects.ui.activity;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.camera.filter.CameraFilterFragment;
import app.camera.filter.CameraFilterFragment2;

import com.camera.phone.detector.corona.virus.R;

/**
 * The start: the camera screen, or the effects screen for a photo or video opened with the app.
 * Each screen sits on the back stack under its class name, and the app closes when none is left.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Registered before the restore check so it works after recreation too. Popping the last
        // entry finishes the activity.
        fragmentManager.addOnBackStackChangedListener(() -> {
            if (fragmentManager.getBackStackEntryCount() == 0) {
                finish();
            }
        });
        // On recreation the fragment manager restores the screens itself; adding one here would
        // stack a duplicate.
        if (savedInstanceState != null) {
            return;
        }
        Uri uri = getIntent().getData();
        // resolveType gives the Intent's explicit type, or asks the content resolver for a
        // content: Uri. CameraFilterFragment2 gets 1 for images and 2 for videos.
        String type = getIntent().resolveType(this);
        if (uri != null && type != null && type.startsWith("image/")) {
            addFragment(CameraFilterFragment2.newInstance(1, uri.toString()));
        } else if (uri != null && type != null && type.startsWith("video/")) {
            addFragment(CameraFilterFragment2.newInstance(2, uri.toString()));
        } else {
            addFragment(new CameraFilterFragment());
        }
    }

    public void addFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.myLayout, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    @Override
    public void onBackPressed() {
        // findFragmentById returns the fragment added last to the container, which is the top
        // screen.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.myLayout);
        if (current instanceof CameraFilterFragment) {
            ((CameraFilterFragment) current).advanceShowcase();
        } else if (current instanceof CameraFilterFragment2) {
            ((CameraFilterFragment2) current).handleBackPressed();
        } else {
            // Preview screens fall through to the default, which pops their back-stack entry.
            super.onBackPressed();
        }
    }
}
