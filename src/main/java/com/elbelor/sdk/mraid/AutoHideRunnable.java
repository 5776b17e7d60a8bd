/*
 * When the player still has a window token it hides the controls through showControls(false,
 * true). Otherwise the player is detached, so it removes every pending callback from the auto-hide
 * handler, drops the handler and sets controlsEnabled back to true.
 */
package com.elbelor.sdk.mraid;

class AutoHideRunnable implements Runnable {
    final VideoPlayerView adView;

    AutoHideRunnable(VideoPlayerView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        if (adView.getWindowToken() != null) {
            adView.showControls(false, true);
        } else {
            if (adView.autoHideHandler != null) {
                adView.autoHideHandler.removeCallbacksAndMessages(null);
                adView.autoHideHandler = null;
            }
            adView.controlsEnabled = true;
        }
    }
}
