package com.elbelor.sdk.adapter;

import com.adcolony.sdk.AdColonyRewardListener;

/**
 * Stored per zone by putRewardListener; it links the zone to the config that asked for the reward.
 */
class AdColonyRewardTracker implements AdColonyRewardListener {
    final AdColonyAdapter adapter;
    final AdConfig ad;

    AdColonyRewardTracker(AdColonyAdapter adapter, AdConfig conf) {
        this.adapter = adapter;
        this.ad = conf;
    }
}
