package com.elbelor.sdk.callback;

import android.content.Context;

/**
 * Task that asks the library to spend points, using the amount from requestBuyPoint.
 */
class BuyPointTask implements Runnable {

    final OfferwallManager owner;
    final UseFailureListener listener;
    final Context context;
    final int pointType;

    BuyPointTask(OfferwallManager owner, UseFailureListener listener, Context context, int pointType) {
        this.owner = owner;
        this.listener = listener;
        this.context = context;
        this.pointType = pointType;
    }

    @Override
    public void run() {
        // Only one use-failure listener is stored, so a later request replaces the listener of one
        // still pending.
        owner.useFailureListener = this.listener;
        owner.sdk.getBuyPoint(context, pointType, owner.sdkListener);
    }
}
