package com.elbelor.sdk;

import com.elbelor.sdk.event.TrackCampaignEvent;

/**
 * Core settings shared by the SDK's requests, and the campaign asks of shown ads.
 */
public class AdCore {
    /**
     * Both are static, shared by every AdCore.
     */
    static boolean testMode = false;
    static String serverUrl;

    public static boolean isTestMode() {
        return testMode;
    }

    public static String getServerUrl() {
        return serverUrl;
    }

    public void handleAsk(String ask) {
        // Each ask is sent as its own campaign tracking event.
        new TrackCampaignEvent(ask).send();
    }
}
