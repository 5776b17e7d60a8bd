package com.elbelor.sdk;

/**
 * Given to VideoEventListener.handleClosing: proceed closes the video.
 */
public interface VideoClosingHandler {
    /**
     * Does nothing once the activity is already finishing.
     */
    void proceed();
}
