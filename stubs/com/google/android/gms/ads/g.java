// Stand-in for Google Mobile Ads' banner view, under the name the code uses: a(request) loads, and
// on the main thread's next turn the view shows a plain stand-in ad of its size and tells the
// listener loaded, a(); a test sets failNextLoad to have the next load fail, a(int), instead.
// a() resume and b() pause change nothing; c() destroys the ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

import adnetwork.StandInAdActivity;

public class g extends FrameLayout {
    public static boolean failNextLoad;

    private f adSize;
    private a_2 listener;

    public g(Context context) {
        super(context);
    }

    public void setAdSize(f adSize) {
        this.adSize = adSize;
    }

    public f getAdSize() {
        return adSize;
    }

    /**
     * Ignores the id; Google Mobile Ads instead throws on loading without one.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(a_2 listener) {
        this.listener = listener;
    }

    public void a(d request) {
        boolean fill = !failNextLoad;
        failNextLoad = false;
        StandInAdActivity.later(() -> {
            if (fill) {
                StandInAdActivity.showIn(this, adSize.b(), adSize.a());
                listener.a();
            } else {
                listener.a(3); // no fill
            }
        });
    }

    public void a() {
    }

    public void b() {
    }

    public void c() {
        removeAllViews();
    }
}
