/*
 * Runnable that stores its result listener on the manager, then asks the library to spend points;
 * the manager's shared library listener reports the outcome to whichever listener was stored last.
 */
package com.elbelor.sdk.callback;

import android.content.Context;

class BuyPointTask implements Runnable {

    final OfferwallManager owner;
    final UseFailureListener listener;
    final Context context;
    final int amount;

    BuyPointTask(OfferwallManager owner, UseFailureListener listener, Context context, int amount) {
        this.owner = owner;
        this.listener = listener;
        this.context = context;
        this.amount = amount;
    }

    @Override
    public void run() {
        owner.useFailureListener = this.listener;
        owner.sdk.getBuyPoint(context, amount, owner.sdkListener);
    }
}
