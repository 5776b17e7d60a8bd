package com.elbelor.sdk;

/**
 * Marks the app's listener for interstitial events; the events themselves go to SdkEventListener.
 */
public interface InterstitialEventListener {
}
