/*
 * When run, sets the bottom controls, play/pause button and title bar to GONE and clears any
 * animation on each. Each view is null-checked, so a view that does not exist is skipped.
 */
package com.elbelor.sdk.mraid;

import android.view.View;

class HideViewsRunnable implements Runnable {
    final VideoPlayerView adView;

    HideViewsRunnable(VideoPlayerView adView) {
        this.adView = adView;
    }

    @Override
    public void run() {
        if (adView.bottomControls != null) {
            adView.bottomControls.setVisibility(View.GONE);
            adView.bottomControls.clearAnimation();
        }
        if (adView.playPauseButton != null) {
            adView.playPauseButton.setVisibility(View.GONE);
            adView.playPauseButton.clearAnimation();
        }
        if (adView.titleBar != null) {
            adView.titleBar.setVisibility(View.GONE);
            adView.titleBar.clearAnimation();
        }
        // Controls are re-enabled even when none of the three views exist.
        adView.controlsEnabled = true;
    }
}
