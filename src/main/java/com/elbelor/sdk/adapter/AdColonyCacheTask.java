/*
 * Carries loadAd's context, config and queue to the main thread, then passes them unchanged back
 * to AdColonyAdapter.loadAd.
 */
package com.elbelor.sdk.adapter;

import android.content.Context;

class AdColonyCacheTask implements Runnable {
    final AdColonyAdapter adapter;
    final Context context;
    final AdConfig conf;
    final AdQueue queue;

    AdColonyCacheTask(AdColonyAdapter adapter, Context context, AdConfig conf, AdQueue queue) {
        this.adapter = adapter;
        this.context = context;
        this.conf = conf;
        this.queue = queue;
    }

    @Override
    public void run() {
        adapter.loadAd(context, conf, queue);
    }
}
