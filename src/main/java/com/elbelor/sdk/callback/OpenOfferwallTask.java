/*
 * Runnable that logs an offerwall-open event and starts the library's offerwall screen, with a
 * close listener that refers back to this task so its Callback learns whether points changed.
 */
package com.elbelor.sdk.callback;

import android.content.Context;

import com.elbelor.sdk.AdSdk;

class OpenOfferwallTask implements Runnable {

    final OfferwallManager owner;
    final Context context;
    final Callback listener;

    OpenOfferwallTask(OfferwallManager owner, Context context, Callback listener) {
        this.owner = owner;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        AdSdk.getInstance().trackEvent("open_offerwall");
        owner.sdk.startInnovalueActivity(context, new CloseListener(this));
    }
}
