package com.elbelor.sdk.adapter;

import android.content.Context;

import com.adcolony.sdk.AdColonyInterstitialListener;
import com.elbelor.sdk.SdkEventListener;

/**
 * Listener for the AdColony request started by loadAd. It carries the context and queue callback
 * needed to report the cache result.
 */
class AdColonyCacheListener extends AdColonyInterstitialListener {
    final AdColonyAdapter adapter;
    final AdConfig conf;
    final String key;
    final Context context;
    final AdQueue cb;
    final SdkEventListener listener;

    AdColonyCacheListener(AdColonyAdapter adapter, AdConfig conf, String key, Context context, AdQueue cb, SdkEventListener listener) {
        this.adapter = adapter;
        this.conf = conf;
        this.key = key;
        this.context = context;
        this.cb = cb;
        this.listener = listener;
    }


}
