// Stand-in for Google Mobile Ads' ad request builder, under the name the code uses: a(int) gender,
// a(Date) birthday, a(boolean) child-directed, a() builds the request. The stand-in fills every
// request whatever its targeting, so the targeting is not kept.
package com.google.android.gms.ads;

import java.util.Date;

public class e {
    public void a(int gender) {
    }

    public void a(Date birthday) {
    }

    public void a(boolean childDirected) {
    }

    public d a() {
        return new d();
    }
}
