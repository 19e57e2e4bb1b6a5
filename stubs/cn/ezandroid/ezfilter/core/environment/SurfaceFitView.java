package cn.ezandroid.ezfilter.core.environment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import b.a.a.b.b.b_2;

/**
 * Stand-in for EZFilter's surface view (see b.a.a.b_2). Nothing is rendered into it, so the
 * scale type, render mode and rotation it is given change nothing.
 */
public class SurfaceFitView extends SurfaceView implements b_2 {

    public SurfaceFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setScaleType(a_2 scaleType) {
    }

    public void setRenderMode(int renderMode) {
    }

    @Override
    public void a(int rotation) {
    }
}
