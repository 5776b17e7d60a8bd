/*
 * Carries showAd's activity, config and queue to the main thread, then passes them unchanged back
 * to AdColonyAdapter.showAd.
 */
package com.elbelor.sdk.adapter;

import android.app.Activity;

class AdColonyShowTask implements Runnable {
    final AdColonyAdapter adapter;
    final Activity activity;
    final AdConfig conf;
    final AdQueue queue;

    AdColonyShowTask(AdColonyAdapter adapter, Activity activity, AdConfig conf, AdQueue queue) {
        this.adapter = adapter;
        this.activity = activity;
        this.conf = conf;
        this.queue = queue;
    }

    @Override
    public void run() {
        adapter.showAd(activity, conf, queue);
    }
}
