/*
 * Reports the outcome of one AppNexus banner load to its LoadCallback's dispatcher.
 */
package com.elbelor.sdk.adapter;

import com.appnexus.opensdk.AdListener;
import com.elbelor.sdk.impression.AdImpression;
import com.elbelor.sdk.impression.LoadCallback;

import java.util.ArrayList;

class AppNexusBannerListener implements AdListener {
    final AppNexusAdapter adapter;
    final AdImpression impression;
    final LoadCallback cb;
    /**
     * Set on the first load, so repeat onAdLoaded calls dispatch nothing.
     */
    private boolean loaded;

    AppNexusBannerListener(AppNexusAdapter adapter, AdImpression impression, LoadCallback cb) {
        this.adapter = adapter;
        this.impression = impression;
        this.cb = cb;
        this.loaded = false;
    }

    @Override
    public void onAdLoaded() {
        // Only the first load hands the impression on; a later one is the same banner reloading.
        if (!loaded) {
            loaded = true;
            ArrayList<AdImpression> impressions = new ArrayList<AdImpression>();
            impressions.add(impression);
            cb.getDispatcher().dispatchLoaded(impressions);
        }
    }

    @Override
    public void onAdFailed() {
        // This is not gated by loaded, so a failure after a successful load still dispatches
        // not-found.
        cb.getDispatcher().dispatchNotFound();
    }

    @Override
    public void onAdClosed() {
    }
}
