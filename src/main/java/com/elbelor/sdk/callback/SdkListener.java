package com.elbelor.sdk.callback;

import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListener;
import com.elbelor.sdk.util.Logger;

/**
 * Library callback holder that keeps a reference back to its manager and passes each result to the
 * listener its manager stored for it.
 */
class SdkListener implements InnovalueListener {
    private static final String TAG = SdkListener.class.getSimpleName();

    final OfferwallManager owner;

    SdkListener(OfferwallManager owner) {
        this.owner = owner;
    }

    @Override
    public void onBuyPoint(boolean success, int point, String rewardName, String message) {
        if (success) {
            owner.useFailureListener.used(point, rewardName);
        } else {
            owner.useFailureListener.failedToUse(message);
        }
    }

    @Override
    public void onTotalPoint(boolean success, int point, String signature, String message) {
        if (success) {
            owner.getFailureListener.got(point, signature);
        } else {
            owner.getFailureListener.failedToGet(message);
        }
    }

    @Override
    public void onReport(boolean success, String message) {
        Logger.checkPoint(TAG, (success ? "reported " : "failed to report ") + message);
    }
}
