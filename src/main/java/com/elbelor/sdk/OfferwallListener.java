package com.elbelor.sdk;

/**
 * Told whether AdSdk.initOfferwall could set the offerwall up.
 */
public interface OfferwallListener {
    /**
     * Reports that AdSdk.initOfferwall set the offerwall up; failedToInit reports that it could
     * not.
     */
    void inited();

    void failedToInit();
}
