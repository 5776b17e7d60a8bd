// Stand-in for AppNexus' SDK settings. The stand-in loads nothing over the network, so the
// settings change nothing.
package com.appnexus.opensdk;

public class SDKSettings {
    public static void useHttps(boolean useHttps) {
    }
}
