// Stand-in for AdColony's reward listener (AdColony.setRewardListener): told of the reward of the
// zone whose interstitial closed.
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(String zoneId);
}
