package com.elbelor.sdk;

/**
 * Why an interstitial failed to cache or to open; the app gets its code.
 */
public enum ErrorType {
    VPErrorTypeEmptyInterstitial,
    VPErrorTypeRequestedTooSoon,
    VPErrorTypeCachedInterstitialExists,
    VPErrorTypeCanceledByHandler;

    public String getCode() {
        // The code is the constant's name, so renaming a constant changes what apps receive.
        return name();
    }
}
