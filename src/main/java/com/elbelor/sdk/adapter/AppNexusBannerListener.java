package com.elbelor.sdk.adapter;

import com.appnexus.opensdk.AdListener;
import com.elbelor.sdk.impression.AdImpression;
import com.elbelor.sdk.impression.LoadCallback;

/**
 * Listener for one banner load. It tracks a loaded flag starting at false, so that a second load
 * callback can be told apart from the first.
 */
class AppNexusBannerListener implements AdListener {
    final AppNexusAdapter adapter;
    final AdImpression impression;
    final LoadCallback cb;
    private boolean loaded;

    AppNexusBannerListener(AppNexusAdapter adapter, AdImpression impression, LoadCallback cb) {
        this.adapter = adapter;
        this.impression = impression;
        this.cb = cb;
        this.loaded = false;
    }


}
