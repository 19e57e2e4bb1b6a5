/*
 * Every setter ignores its argument and returns this; load and show do nothing.
 */
package app.ads.core;

import android.content.Context;

/**
 * Stand-in for the interstitial ad service: it takes the settings and shows no ad.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public InterstitialAd setEnabled(boolean enabled) {
        return this;
    }

    public InterstitialAd setAdUnitId(String adUnitId) {
        return this;
    }

    public InterstitialAd setTestMode(boolean testMode) {
        return this;
    }

    public void load() {
    }

    public void show() {
    }
}
