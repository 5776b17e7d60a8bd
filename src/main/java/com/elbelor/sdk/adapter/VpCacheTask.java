package com.elbelor.sdk.adapter;

import com.elbelor.sdk.AdContainer;
import com.elbelor.sdk.AdManager;

/**
 * Runs after AdManager has cached an interstitial. It copies the container's ad unit into the
 * config, then publishes the config under the adapter's key.
 */
class VpCacheTask implements Runnable {
    final VpInterstitialAdapter adapter;
    final AdConfig ad;
    final String contentSeq;
    final String key;

    VpCacheTask(VpInterstitialAdapter adapter, AdConfig ad, String contentSeq, String key) {
        this.adapter = adapter;
        this.ad = ad;
        this.contentSeq = contentSeq;
        this.key = key;
    }

    @Override
    public void run() {
        // Assumes AdManager already holds a container for this id and contentSeq; if it returns
        // null, the call below throws.
        AdContainer container = AdManager.getInstance().getCachedAd(ad.getId(), contentSeq);

        ad.setDuration(System.currentTimeMillis());
        ad.setAdUnit(container.getAdUnit());
        adapter.entries.put(key, ad);

        // Registered under the composite key, so AdapterSelector.getCachedAdapter must be looked
        // up with the same makeKey result.
        AdapterSelector.getInstance().registerCachedAdapter(key, adapter);
    }
}
