// Stand-in for Google Play services' advertising id info, under the name the code uses: a() is the
// id, b() the limit-ad-tracking flag.
package com.google.android.gms.ads.c;

public class b {
    private final String id;
    private final boolean limitAdTracking;

    b(String id, boolean limitAdTracking) {
        this.id = id;
        this.limitAdTracking = limitAdTracking;
    }

    public String a() {
        return id;
    }

    public boolean b() {
        return limitAdTracking;
    }
}
