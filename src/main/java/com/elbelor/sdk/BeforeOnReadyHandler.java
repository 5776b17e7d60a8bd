package com.elbelor.sdk;

import android.app.Activity;

/**
 * Asked before an interstitial opens; the opening waits until continueInvokingInterstitial. An
 * ad that only becomes ready after the opening was asked for shows only if
 * allowInvokingAfterOpening.
 */
public abstract class BeforeOnReadyHandler {
    private Runnable pending;

    public abstract void beforeOnReady(Activity activity, String placement);

    public abstract boolean allowInvokingAfterOpening();

    public void continueInvokingInterstitial() {
        // Cleared before it runs, so a second continue, or one from inside the opening, does
        // nothing.
        Runnable opening = pending;
        pending = null;
        if (opening != null) {
            opening.run();
        }
    }

    void hold(Activity activity, String placement, Runnable opening) {
        // Only one opening is held; a second hold replaces the first before it has run.
        pending = opening;
        beforeOnReady(activity, placement);
    }
}
