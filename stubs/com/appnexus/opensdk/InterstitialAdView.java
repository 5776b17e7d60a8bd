// Stand-in for AppNexus' interstitial: loadAdOffscreen() completes on the main thread's next turn
// with the ad loaded, onAdLoaded; a test sets failNextLoad to have the next load fail, onAdFailed,
// instead. show() shows a loaded ad once, in the stand-in AdActivity; closing that activity tells
// onAdClosed.
package com.appnexus.opensdk;

import android.content.Context;

import adnetwork.StandInAdActivity;

public class InterstitialAdView {
    public static boolean failNextLoad;

    private final Context context;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAdView(Context context) {
        this.context = context;
    }

    public void setPlacementID(String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAdOffscreen() {
        boolean fill = !failNextLoad;
        failNextLoad = false;
        StandInAdActivity.later(() -> {
            loaded = fill;
            if (fill) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailed();
            }
        });
    }

    public void show() {
        if (loaded) {
            loaded = false;
            StandInAdActivity.show(context, AdActivity.class, () -> listener.onAdClosed());
        }
    }
}
