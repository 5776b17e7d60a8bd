package com.elbelor.sdk.callback;

import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueListener;

/**
 * Library callback holder that keeps a reference back to its manager; it overrides no methods
 * itself.
 */
class SdkListener implements InnovalueListener {

    final OfferwallManager owner;

    SdkListener(OfferwallManager owner) {
        this.owner = owner;
    }
}
