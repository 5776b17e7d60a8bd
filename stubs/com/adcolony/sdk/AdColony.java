// Stand-in for AdColony's entry point: configure() keeps the app's context, which interstitials
// show from; requestInterstitial() fills the request on the main thread's next turn, handing the
// listener an AdColonyInterstitial for the zone (onFilled); a test sets failNextRequest to have the
// next request go unfilled, onNoFill, instead. setRewardListener() sets who hears of rewards.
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
            if (fill) {
                listener.onFilled(new AdColonyInterstitial(zoneId, listener));
            } else {
                listener.onNoFill();
            }
        });
    }
}
