package com.elbelor.sdk;

/**
 * Lets the app hold a video ad before it plays and before it closes.
 */
public interface VideoEventListener {
    void handleOpening(String placement, VideoOpeningHandler handler);

    /**
     * completed tells whether the video was watched to the end; position is the player's current
     * position.
     */
    void handleClosing(String placement, String contentSeq, int position, boolean completed, VideoClosingHandler handler);
}
