// Stand-in for Google Play services' GoogleApiAvailability (a device service): the services are
// always available.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    /**
     * Fixed, unlike the real device check.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
