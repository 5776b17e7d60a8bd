// Stand-in for AdColony's interstitial, which a filled request hands on: show() shows it once, in
// the stand-in AdColonyInterstitialActivity, from the context AdColony.configure() kept (nothing
// shows before configure); a shown interstitial is spent and counts as expired. Closing that
// activity tells the request's listener onClosed, then the reward listener, if one is set, of the
// zone's reward.
package com.adcolony.sdk;

import adnetwork.StandInAdActivity;

public class AdColonyInterstitial {
    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private boolean shown;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public boolean isExpired() {
        return shown;
    }

    public boolean show() {
        if (shown || AdColony.context == null) {
            return false;
        }
        shown = true;
        StandInAdActivity.show(AdColony.context, AdColonyInterstitialActivity.class, () -> {
            listener.onClosed();
            if (AdColony.rewardListener != null) {
                AdColony.rewardListener.onReward(zoneId);
            }
        });
        return true;
    }
}
