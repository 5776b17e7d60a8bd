package com.elbelor.sdk.callback;

import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueCloseListener;

/**
 * Close callback that holds the task that opened the offerwall; it overrides no methods.
 */
class CloseListener implements InnovalueCloseListener {

    final OpenOfferwallTask parent;

    CloseListener(OpenOfferwallTask parent) {
        this.parent = parent;
    }

}
