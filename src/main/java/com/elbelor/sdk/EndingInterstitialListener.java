package com.elbelor.sdk;

/**
 * The app's listener for the interstitial shown when the user leaves with the back key. adNotFound
 * and appClose return true when the app closes itself; otherwise the SDK finishes the activity.
 */
public interface EndingInterstitialListener {
    boolean adNotFound();

    void onOpened();

    boolean appClose();

    void onBackPressed();

    void onClosed();
}
