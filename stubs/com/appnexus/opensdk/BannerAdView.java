// Stand-in for AppNexus' banner view: loadAdOffscreen() shows a plain stand-in ad of the set size
// on the main thread's next turn and tells the listener onAdLoaded; a test sets failNextLoad to
// have the next load fail, onAdFailed, instead. The
// stand-in serves one ad per load, so refresh, PSA, resize and browser settings and the activity
// resume and pause calls change nothing; activityOnDestroy() removes the ad.
package com.appnexus.opensdk;

import android.content.Context;
import android.widget.FrameLayout;

import adnetwork.StandInAdActivity;

public class BannerAdView extends FrameLayout {
    public static boolean failNextLoad;

    private AdListener listener;
    private int adWidth;
    private int adHeight;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setPlacementID(String placementId) {
    }

    public void setAdSize(int width, int height) {
        adWidth = width;
        adHeight = height;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public void setAutoRefreshInterval(int interval) {
    }

    public void setShouldServePSAs(boolean shouldServePSAs) {
    }

    public void setResizeAdToFitContainer(boolean resize) {
    }

    public void setOpensNativeBrowser(boolean opensNativeBrowser) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAdOffscreen() {
        boolean fill = !failNextLoad;
        failNextLoad = false;
        StandInAdActivity.later(() -> {
            if (fill) {
                StandInAdActivity.showIn(this, adWidth, adHeight);
                listener.onAdLoaded();
            } else {
                listener.onAdFailed();
            }
        });
    }

    public void activityOnResume() {
    }

    public void activityOnPause() {
    }

    public void activityOnDestroy() {
        removeAllViews();
    }
}
