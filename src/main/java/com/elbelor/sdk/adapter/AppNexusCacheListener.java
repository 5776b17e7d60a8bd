/*
 * Finishes a load started by AppNexusAdapter.loadAd and tells the app or the next config how it
 * went.
 */
package com.elbelor.sdk.adapter;

import android.content.Context;

import com.appnexus.opensdk.AdListener;
import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.AdSdk;
import com.elbelor.sdk.SdkEventListener;

class AppNexusCacheListener implements AdListener {
    final AppNexusAdapter adapter;
    final String key;
    final AdConfig conf;
    final Context context;
    final AdQueue queue;
    final SdkEventListener listener;
    final AdSdk sdk;

    AppNexusCacheListener(AppNexusAdapter adapter, String key, AdConfig conf, Context context, AdQueue queue, SdkEventListener listener, AdSdk sdk) {
        this.adapter = adapter;
        this.key = key;
        this.conf = conf;
        this.context = context;
        this.queue = queue;
        this.listener = listener;
        this.sdk = sdk;
    }

    @Override
    public void onAdLoaded() {
        // A load marks the entry Loaded, stamps the config with the current time and registers the
        // adapter for the key. Only then is the app told the key is cached.
        adapter.entries.get(key).state = InterstitialState.Loaded;
        conf.setDuration(System.currentTimeMillis());
        AdapterSelector.getInstance().registerCachedAdapter(key, adapter);

        if (listener != null) {
            listener.onCachedInterstitial(sdk, key);
        }
    }

    @Override
    public void onAdFailed() {
        // The failed entry is removed first, so a later loadAd on this adapter for the key is not
        // refused as already cached. Then the load moves on to the next config.
        adapter.clearCache(key, null);
        AdAdapter.loadInterstitial(context, key, queue);
    }

    @Override
    public void onAdClosed() {
        // A close is reported to AdManager and the entry removed, which allows a new load of the
        // key.
        AdManager.getInstance().onInterstitialClosed(key, adapter.getName());
        adapter.clearCache(key, null);
    }
}
