package com.elbelor.sdk;

/**
 * Given to VideoEventListener.handleOpening: proceed plays the video, cancel closes it.
 */
public interface VideoOpeningHandler {
    void proceed();

    /**
     * Without closeOnCancel, the video still loads but waits for the user to start it.
     */
    void cancel();
}
