package com.elbelor.sdk.adapter;

import com.adcolony.sdk.AdColonyRewardListener;

/**
 * Reward listener set globally by configure. It keeps only a reference to the adapter.
 */
class AdColonyRewardHandler implements AdColonyRewardListener {
    final AdColonyAdapter adapter;

    AdColonyRewardHandler(AdColonyAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Hands the reward to the tracker of its zone, which knows the config that asked for it.
     */
    @Override
    public void onReward(String zoneId) {
        AdColonyRewardListener tracker = adapter.rewardListeners.get(zoneId);

        if (tracker != null) {
            tracker.onReward(zoneId);
        }
    }
}
