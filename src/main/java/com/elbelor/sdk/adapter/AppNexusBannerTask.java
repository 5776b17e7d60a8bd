/*
 * Holds loadBanner's request, config and callback until the main thread runs it, then passes all
 * three unchanged to createBanner.
 */
package com.elbelor.sdk.adapter;

import com.elbelor.sdk.impression.LoadCallback;
import com.elbelor.sdk.impression.LoadRequest;

/**
 * Runs createBanner on the main thread, since BannerAdView must be built there.
 */
class AppNexusBannerTask implements Runnable {
    final AppNexusAdapter adapter;
    final LoadRequest req;
    final AdConfig conf;
    final LoadCallback cb;

    AppNexusBannerTask(AppNexusAdapter adapter, LoadRequest req, AdConfig conf, LoadCallback cb) {
        this.adapter = adapter;
        this.req = req;
        this.conf = conf;
        this.cb = cb;
    }

    @Override
    public void run() {
        adapter.createBanner(req, conf, cb);
    }
}
