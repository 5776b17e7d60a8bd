package com.elbelor.sdk.adapter;

import android.content.Context;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.AdSdk;
import com.elbelor.sdk.SdkEventListener;

/**
 * Listener for the AdColony request started by loadAd. It carries the context and queue
 * needed to report the cache result.
 */
class AdColonyCacheListener extends AdColonyInterstitialListener {
    final AdColonyAdapter adapter;
    final AdConfig conf;
    final String key;
    final Context context;
    final AdQueue queue;
    final SdkEventListener listener;

    AdColonyCacheListener(AdColonyAdapter adapter, AdConfig conf, String key, Context context, AdQueue queue, SdkEventListener listener) {
        this.adapter = adapter;
        this.conf = conf;
        this.key = key;
        this.context = context;
        this.queue = queue;
        this.listener = listener;
    }

    @Override
    public void onFilled(AdColonyInterstitial interstitial) {
        adapter.entries.get(key).interstitial = interstitial;
        conf.setDuration(System.currentTimeMillis());
        AdapterSelector.getInstance().registerCachedAdapter(key, adapter);

        if (listener != null) {
            listener.onCachedInterstitial(AdSdk.getInstance(), key);
        }
    }

    @Override
    public void onNoFill() {
        // The NoFill entry sends later loads of the key on to the next config at once.
        adapter.entries.get(key).state = AdState.NoFill;
        AdAdapter.loadInterstitial(context, key, queue);
    }

    @Override
    public void onClosed() {
        AdManager.getInstance().onInterstitialClosed(key, adapter.getName());
        adapter.clearCache(key, null);
    }
}
