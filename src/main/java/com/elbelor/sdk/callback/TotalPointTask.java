/*
 * Runnable that stores its listener on the manager and then asks the library for the point total;
 * the manager's shared listener delivers the result to the listener stored last.
 */
package com.elbelor.sdk.callback;

import android.content.Context;

class TotalPointTask implements Runnable {

    final OfferwallManager owner;
    final GetFailureListener listener;
    final Context context;

    TotalPointTask(OfferwallManager owner, GetFailureListener listener, Context context) {
        this.owner = owner;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void run() {
        owner.getFailureListener = this.listener;
        owner.sdk.getTotalPoint(context, owner.sdkListener);
    }
}
