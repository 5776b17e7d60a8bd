// Stand-in for Google Mobile Ads' interstitial, under the name the code uses: a(request) loads, and
// on the main thread's next turn the ad is ready, a(), and the listener told loaded, a(); a test
// sets failNextLoad to have the next load fail, a(int), instead. b() is true while loading. c()
// shows a ready ad once, in the stand-in AdActivity, and tells the listener opened, b(); closing
// that activity tells it closed, c().
package com.google.android.gms.ads;

import android.content.Context;

import adnetwork.StandInAdActivity;

public class j {
    public static boolean failNextLoad;

    private final Context context;
    private a_2 listener;
    private boolean loading;
    private boolean loaded;

    public j(Context context) {
        this.context = context;
    }

    /**
     * Ignores the ad unit id, which the real interstitial needs before loading.
     */
    public void a(String adUnitId) {
    }

    public void a(a_2 listener) {
        this.listener = listener;
    }

    public void a(d request) {
        boolean fill = !failNextLoad;
        failNextLoad = false;
        loading = true;
        StandInAdActivity.later(() -> {
            loading = false;
            loaded = fill;
            if (fill) {
                listener.a();
            } else {
                listener.a(3); // no fill
            }
        });
    }

    public boolean a() {
        return loaded;
    }

    public boolean b() {
        return loading;
    }

    public void c() {
        if (loaded) {
            loaded = false;
            StandInAdActivity.show(context, AdActivity.class, () -> listener.c());
            listener.b();
        }
    }
}
