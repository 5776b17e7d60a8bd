package com.elbelor.sdk;

/**
 * The app's listener for a loadAd request, called on the main thread.
 */
public interface AdListener2 {
    /**
     * Gets the placement's loaded ads.
     */
    void adPrepared(AdContainer container);

    /**
     * No reason is given.
     */
    void adNotFound();
}
