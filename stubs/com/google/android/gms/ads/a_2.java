// Stand-in for Google Mobile Ads' ad listener, under the name the code uses: a() loaded, b() opened,
// c() closed, d() left the app, a(int) failed to load; each does nothing unless overridden.
package com.google.android.gms.ads;

public abstract class a_2 {
    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void a(int errorCode) {
    }
}
