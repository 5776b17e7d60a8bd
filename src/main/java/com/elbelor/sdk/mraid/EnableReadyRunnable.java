/*
 * When run, turns on the player's controlsEnabled flag, which the mute, play, expand and close
 * listeners check before acting.
 */
package com.elbelor.sdk.mraid;

class EnableReadyRunnable implements Runnable {
    final VideoPlayerView adView;

    EnableReadyRunnable(VideoPlayerView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        adView.controlsEnabled = true;
    }
}
