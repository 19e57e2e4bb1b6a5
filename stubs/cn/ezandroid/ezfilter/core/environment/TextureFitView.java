package cn.ezandroid.ezfilter.core.environment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import b.a.a.b.b.b_2;

/**
 * Stand-in for EZFilter's texture view (see b.a.a.b_2). Nothing is rendered into it, so the
 * scale type and rotation it is given change nothing.
 */
public class TextureFitView extends TextureView implements b_2 {

    public TextureFitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setScaleType(a_2 scaleType) {
    }

    @Override
    public void a(int rotation) {
    }
}
