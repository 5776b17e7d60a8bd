package com.elbelor.sdk.adapter;

import android.app.Activity;

import com.appnexus.opensdk.AdListener;
import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.ErrorType;

/**
 * Listener for an interstitial that showAd loads; it keeps the key, conf, activity and queue to
 * report back.
 */
class AppNexusAdListener implements AdListener {
    final AppNexusAdapter adapter;
    final String key;
    final AdConfig conf;
    final Activity activity;
    final AdQueue queue;

    AppNexusAdListener(AppNexusAdapter adapter, String key, AdConfig conf, Activity activity, AdQueue queue) {
        this.adapter = adapter;
        this.key = key;
        this.conf = conf;
        this.activity = activity;
        this.queue = queue;
    }

    @Override
    public void onAdLoaded() {
        adapter.entries.get(key).state = InterstitialState.Loaded;

        // Callers may still veto the show after the load has finished; otherwise the loaded entry
        // is shown.
        if (AdManager.getInstance().shouldCancelInterstitial(activity, key)) {
            AdManager.getInstance().notifyError(activity, key, ErrorType.VPErrorTypeCanceledByHandler);
        } else {
            adapter.showAd(activity, conf, queue);
        }
    }

    @Override
    public void onAdFailed() {
        // Removes the failed entry before moving on, so a next config of this network is tried too.
        adapter.clearCache(key, null);
        AdAdapter.showInterstitial(activity, key, queue);
    }

    @Override
    public void onAdClosed() {
        AdManager.getInstance().onInterstitialClosed(key, adapter.getName());
        adapter.clearCache(key, null);
    }
}
