package com.elbelor.sdk.adapter;

import com.adcolony.sdk.AdColonyRewardListener;
import com.elbelor.sdk.AdSdk;
import com.elbelor.sdk.Reward;
import com.elbelor.sdk.RewardType;
import com.elbelor.sdk.SdkEventListener;
import com.elbelor.sdk.util.StringUtils;

import java.util.ArrayList;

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

    /**
     * Gives the app the passback's reward name and amount, for the SDK placement that asked; a
     * passback without a reward gives nothing.
     */
    @Override
    public void onReward(String zoneId) {
        SdkEventListener listener = AdSdk.getInstance().getEventListener();

        if (listener != null && StringUtils.isNotEmpty(ad.getRewardName())) {
            ArrayList<Reward> rewards = new ArrayList<Reward>();
            rewards.add(new Reward(RewardType.fromString(adapter.getName()), ad.getRewardName(), ad.getRewardAmount(), null));
            listener.onRequestedReward(AdSdk.getInstance(), ad.getKey(), rewards);
        }
    }
}
