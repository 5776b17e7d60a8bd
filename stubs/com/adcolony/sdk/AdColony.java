// Stand-in for AdColony's entry point: configure() keeps the app's context, which interstitials
// show from; requestInterstitial() fills the request on the main thread's next turn with an
// AdColonyInterstitial for the zone; a test sets failNextRequest to have the next request go
// unfilled instead.
package com.adcolony.sdk;

import android.app.Activity;
import android.content.Context;

import adnetwork.StandInAdActivity;

public class AdColony {
    public static boolean failNextRequest;

    static Context context;
    static AdColonyRewardListener rewardListener;

    public static void configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        context = activity.getApplicationContext();
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    public static void requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        boolean fill = !failNextRequest;
        failNextRequest = false;
        StandInAdActivity.later(() -> {
            AdColonyInterstitial interstitial = fill ? new AdColonyInterstitial(zoneId, listener) : null;
            // Here listener is handed interstitial, or told of no fill when it is null, once
            // AdColonyInterstitialListener declares the callbacks.
        });
    }
}
