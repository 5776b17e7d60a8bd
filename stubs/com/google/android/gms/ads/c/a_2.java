// Stand-in for Google Play services' advertising id client, under the name the code uses: one
// advertising id made per process, limit-ad-tracking off.
package com.google.android.gms.ads.c;

import android.content.Context;

import java.util.UUID;

public class a_2 {
    private static final b info = new b(UUID.randomUUID().toString(), false);

    /**
     * Returns at once on any thread, unlike Google Play services, which throws
     * IllegalStateException when called on the main thread.
     */
    public static b a(Context context) {
        return info;
    }
}
