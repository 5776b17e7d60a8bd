/*
 * Runnable that posts a ProgressUpdater built from this task to the main thread.
 */
package com.elbelor.sdk.mraid;

import android.os.Handler;
import android.os.Looper;

class MainThreadTask implements Runnable {

    final VideoPlayerView videoView;

    MainThreadTask(VideoPlayerView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void run() {
        // A main-looper Handler is built on each run, so the task can be started from any thread.
        Handler mainLooperHandler = new Handler(Looper.getMainLooper());

        mainLooperHandler.post(new ProgressUpdater(this));
    }
}
