// Stand-in for AdColony's app options. The stand-in has no server to send them to, so they change
// nothing.
package com.adcolony.sdk;

public class AdColonyAppOptions {
    public void setAppVersion(String appVersion) {
    }

    public void setUserID(String userId) {
    }
}
