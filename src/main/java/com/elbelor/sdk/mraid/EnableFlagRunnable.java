/*
 * When run, sets the player's controlsEnabled flag back to true, which lets the click listeners
 * that check that flag act again.
 */
package com.elbelor.sdk.mraid;

class EnableFlagRunnable implements Runnable {
    final VideoPlayerView adView;

    EnableFlagRunnable(VideoPlayerView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        adView.controlsEnabled = true;
    }
}
