package com.elbelor.sdk.callback;

import com.elbelor.sdk.offerwall.innoclick.listener.InnovalueCloseListener;

/**
 * Close callback that holds the task that opened the offerwall and tells that task's callback.
 */
class CloseListener implements InnovalueCloseListener {

    final OpenOfferwallTask parent;

    CloseListener(OpenOfferwallTask parent) {
        this.parent = parent;
    }

    @Override
    public void onClose(boolean pointChanged) {
        parent.listener.closed(pointChanged);
    }
}
