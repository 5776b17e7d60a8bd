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
}
