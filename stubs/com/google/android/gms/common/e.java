// Stand-in for Google Play services' older availability check, under the name the code uses: the
// services are always available (0).
package com.google.android.gms.common;

import android.content.Context;

public class e {
    public static int a(Context context) {
        return 0;
    }
}
