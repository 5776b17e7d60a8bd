// Stand-in for Google Mobile Ads' ad request, under the name the code uses: what e.a() builds. The
// stand-in fills every request, so a request carries nothing.
package com.google.android.gms.ads;

public final class d {
    d() {
    }
}
