// Stand-in for Facebook Audience Network's banner view: loadAd() shows a plain stand-in ad of its
// size on the main thread's next turn and tells the listener onAdLoaded; a test sets failNextLoad
// to have the next load fail, onError, instead. destroy() removes the ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

import adnetwork.StandInAdActivity;

public class AdView extends FrameLayout implements Ad {
    public static boolean failNextLoad;

    private final AdSize adSize;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        boolean fill = !failNextLoad;
        failNextLoad = false;
        StandInAdActivity.later(() -> {
            if (fill) {
                StandInAdActivity.showIn(this, adSize.getWidth(), adSize.getHeight());
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, new AdError());
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
