/*
 * Builds one new c_2 per name in a string-array resource. Each list's indices therefore line up
 * with the item lists that EffectUtils builds from the same arrays.
 */
package app.video.effects.util;

import android.content.Context;

import b.a.a.b.c_2;

import com.camera.phone.detector.corona.virus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The effects, one for each entry of the effect name arrays, in the same order; entry 0 is no
 * effect.
 */
public class EffectProvider {

    public static List<c_2> getGlitchEffects(Context context) {
        return getEffects(context, R.array.glitch_effects);
    }

    public static List<c_2> getFilterEffects(Context context) {
        return getEffects(context, R.array.filter_effects);
    }

    private static List<c_2> getEffects(Context context, int namesId) {
        List<c_2> effects = new ArrayList<>();
        // Only the count of names matters here. Each call creates new instances, so two calls
        // never share effects.
        for (String ignored : context.getResources().getStringArray(namesId)) {
            effects.add(new c_2());
        }
        return effects;
    }
}
