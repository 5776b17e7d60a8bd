/*
 * Connection states, each with the lowercase label that toString returns, such as "wwan" for Wwan.
 */
package com.elbelor.sdk.device;

public enum Reachability {
	
    Unknown("unknown"),
    NotReachable("offline"),
    Wifi("wifi"),
    Wwan("wwan");

    String value;
    Reachability(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
