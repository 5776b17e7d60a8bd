// Stand-in for the offerwall library's close listener (the library can't be had).
package com.elbelor.sdk.offerwall.innoclick.listener;

public interface InnovalueCloseListener {
    /** The offerwall screen closed; pointChanged tells whether the balance changed while it was open. */
    void onClose(boolean pointChanged);
}
