/*
 * Checks whether Google Play services can be reached, and reads an advertising id and a
 * limit-ad-tracking flag. Each call is wrapped so that a failure yields a default instead of
 * propagating. init runs an availability probe that sets the unavailable flag, which
 * isPlayServicesAvailable then consults. getAdvertisingId and isLimitAdTrackingEnabled set the
 * unsupported flag on certain exceptions, and both skip their lookup from then on. The context is
 * held weakly, and a collected context shows up as a caught exception inside the wrapped calls.
 */
package com.elbelor.sdk.device;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.ref.WeakReference;

public class GooglePlayServices {
    private final WeakReference<Context> contextRef;
    /**
     * Set only by checkAvailability, so it stays false if init is never called.
     */
    private boolean unavailable = false;
    /**
     * Once true it stays true for this instance, and neither lookup is tried again.
     */
    private boolean unsupported = false;

    public GooglePlayServices(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    public void init() {
        checkAvailability();
    }
    
    public String getAdvertisingId() {
        String adid = null;

        if (!unsupported) {
            try {
                com.google.android.gms.ads.c.b adInfo = com.google.android.gms.ads.c.a_2.a(getContext());
                if (adInfo != null) {
                    adid = adInfo.a();
                }

            } catch (Exception e) {
                // Only these three exception types mark the lookups unsupported. Other exceptions
                // and errors leave the flag unset, so the next call tries again, and null is
                // returned this time.
                if (e instanceof ClassNotFoundException) {
                    unsupported = true;
                } else if (e instanceof com.google.android.gms.common.c) {
                    unsupported = true;
                } else if (e instanceof com.google.android.gms.common.d) {
                    unsupported = true;
                }

            } catch (Error e) {
            
            }
        }

        return adid;
    }

    // A result of 0 means Google Play services are available
    public boolean isPlayServicesAvailable() {
        boolean isAvailable = false;
        if (!unavailable) {
            try {
                int available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext());
                isAvailable = available == 0;

            } catch (Error e) {
                // When the GoogleApiAvailability call throws, a second call is tried and its
                // result is read the same way. Any failure there leaves the result false.
                try {
                    int available = com.google.android.gms.common.e.a(getContext());
                    isAvailable = available == 0;

                } catch (Error e2) {

                } catch (Exception e2) {

                }

            } catch (Exception e) {
                try {
                    int available = com.google.android.gms.common.e.a(getContext());
                    isAvailable = available == 0;

                } catch (Error e2) {

                } catch (Exception e2) {

                }
            }
        }

        return isAvailable;
    }

    // -1 stands for "could not be determined"
    private void checkAvailability() {
        int available = -1;

        try {
            available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext());

        } catch (Error e) {

        } catch (Exception e) {
            
        }

        // -1 survives only when both calls threw, including when the context was already
        // collected. Any returned status, even a non-zero one, leaves unavailable false.
        if (available == -1) {
            try {
                available = com.google.android.gms.common.e.a(getContext());

            } catch (Error e) {

            } catch (Exception e) {

            }
        }

        unavailable = available == -1;
    }

    private Context getContext() {
        Context context = contextRef.get();
        if (context != null) {
            return context;
        } else {
            throw new RuntimeException("applicationContext is null");
        }
    }

    public boolean isLimitAdTrackingEnabled() {
        // Defaults to true, so an unknown state is reported as tracking limited.
        boolean limitAdTracking = true;

        if (!unsupported) {
            try {
                com.google.android.gms.ads.c.b adInfo = com.google.android.gms.ads.c.a_2.a(getContext());
                if (adInfo != null) {
                    limitAdTracking = adInfo.b();
                }

            } catch (Exception e) {
                if (e instanceof ClassNotFoundException) {
                    unsupported = true;
                } else if (e instanceof com.google.android.gms.common.c) {
                    unsupported = true;
                } else if (e instanceof com.google.android.gms.common.d) {
                    unsupported = true;
                }

            } catch (Error e) {
            
            }
        }

        return limitAdTracking;
    }
}
