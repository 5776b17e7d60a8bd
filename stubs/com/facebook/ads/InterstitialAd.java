// Stand-in for Facebook Audience Network's interstitial: loadAd() completes on the main thread's
// next turn, the ad loaded and the listener told onAdLoaded; a test sets failNextLoad to have the
// next load fail, onError, instead. show() shows a loaded ad once, in the stand-in
// InterstitialAdActivity, and tells onInterstitialDisplayed; closing that activity tells
// onInterstitialDismissed. destroy() drops the loaded ad.
package com.facebook.ads;

import android.content.Context;

import adnetwork.StandInAdActivity;

public class InterstitialAd implements Ad {
    public static boolean failNextLoad;

    private final Context context;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        boolean fill = !failNextLoad;
        failNextLoad = false;
        StandInAdActivity.later(() -> {
            loaded = fill;
            if (fill) {
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, new AdError());
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void destroy() {
        loaded = false;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            StandInAdActivity.show(context, InterstitialAdActivity.class, () -> listener.onInterstitialDismissed(this));
            listener.onInterstitialDisplayed(this);
        }
    }
}
