/*
 * Carries loadAd's context, config and queue to the main thread, then passes them unchanged back
 * to AppNexusAdapter.loadAd.
 */
package com.elbelor.sdk.adapter;

import android.content.Context;

class AppNexusCacheTask implements Runnable {
    final AppNexusAdapter adapter;
    final Context context;
    final AdConfig conf;
    final AdQueue queue;

    AppNexusCacheTask(AppNexusAdapter adapter, Context context, AdConfig conf, AdQueue queue) {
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
