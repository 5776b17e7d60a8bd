/*
 * A click asks every player listener to close only when controls are enabled, shouldShowSkip
 * returns false and the expanding flag is set; in any other state it is ignored.
 */
package com.elbelor.sdk.mraid;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
    final VideoPlayerView adView;

    SkipClickListener(VideoPlayerView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        if (adView.controlsEnabled && !adView.shouldShowSkip() && adView.expanding) {
            for (PlayerListener playerListener : adView.playerListeners) {
                playerListener.onCloseRequested(adView);
            }
        }
    }
}
