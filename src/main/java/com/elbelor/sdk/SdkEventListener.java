package com.elbelor.sdk;

import java.util.ArrayList;

/**
 * The app's listener for interstitial results and for what a shown ad asks of the app.
 */
public interface SdkEventListener {
    void onRequestedPurchase(AdSdk sdk, String placement, InAppPurchase inAppPurchase);

    /**
     * For a video watched to the end, rewards holds exactly one reward.
     */
    void onRequestedReward(AdSdk sdk, String placement, ArrayList<Reward> rewards);

    void onCachedInterstitial(AdSdk sdk, String placement);

    void onFailedToCacheInterstitial(AdSdk sdk, String placement, String error);

    void onFailedToOpenInterstitial(AdSdk sdk, String placement, String error);

    void onClosedInterstitial(AdSdk sdk, String placement);

    void onRequestedOpen(AdSdk sdk, String placement, String url);

    void onReadyToOpenInterstitial(AdSdk sdk, String placement);
}
