/*
 * Receives the outcome of the request that AdColonyAdapter.showAd starts. A fill stores the
 * interstitial, stamps the config with the current time and registers the adapter for the key. No
 * fill marks the entry NoFill, so the next showAd or loadAd for the key passes on at once. A close
 * is reported to AdManager and the entry is removed.
 */
package com.elbelor.sdk.adapter;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.SdkEventListener;

class AdColonyRequestListener extends AdColonyInterstitialListener {
    final AdColonyAdapter adapter;
    final String key;
    final AdConfig conf;
    final SdkEventListener listener;
    final String zoneId;

    AdColonyRequestListener(AdColonyAdapter adapter, String key, AdConfig conf, SdkEventListener listener, String zoneId) {
        this.adapter = adapter;
        this.key = key;
        this.conf = conf;
        this.listener = listener;
        this.zoneId = zoneId;
    }

    /**
     * The show has already moved on to the next config, so the filled interstitial is kept for a
     * later show of the key.
     */
    @Override
    public void onFilled(AdColonyInterstitial interstitial) {
        adapter.entries.get(key).interstitial = interstitial;
        conf.setDuration(System.currentTimeMillis());
        AdapterSelector.getInstance().registerCachedAdapter(key, adapter);
    }

    @Override
    public void onNoFill() {
        adapter.entries.get(key).state = AdState.NoFill;
    }

    @Override
    public void onClosed() {
        AdManager.getInstance().onInterstitialClosed(key, adapter.getName());
        adapter.clearCache(key, null);
    }
}
