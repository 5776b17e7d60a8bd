package com.elbelor.sdk.adapter;

import android.app.Activity;

import com.appnexus.opensdk.AdListener;

/**
 * Listener for an interstitial that showAd loads; it keeps the key, conf, activity and queue to
 * report back.
 */
class AppNexusAdListener implements AdListener {
    final AppNexusAdapter adapter;
    final String key;
    final AdConfig conf;
    final Activity activity;
    final AdQueue cb;

    AppNexusAdListener(AppNexusAdapter adapter, String key, AdConfig conf, Activity activity, AdQueue cb) {
        this.adapter = adapter;
        this.key = key;
        this.conf = conf;
        this.activity = activity;
        this.cb = cb;
    }


}
