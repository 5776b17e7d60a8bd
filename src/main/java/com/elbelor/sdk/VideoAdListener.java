package com.elbelor.sdk;

import android.app.Activity;

/**
 * The app's listener for how a video ad ended.
 */
public interface VideoAdListener {
    /**
     * reason is 0 when the app's opening handler cancels the video.
     */
    void onCanceled(String placement, Activity activity, int reason);

    void onCompletedWatching(String placement, String contentSeq);

    void onAborted(String placement, int position, int duration);
}
