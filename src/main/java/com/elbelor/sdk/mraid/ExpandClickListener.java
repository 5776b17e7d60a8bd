/*
 * When controls are enabled, a click calls resetAutoHide and then sends onCloseRequested to every
 * player listener; while controls are disabled the click is ignored.
 */
package com.elbelor.sdk.mraid;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {
    final VideoPlayerView adView;

    ExpandClickListener(VideoPlayerView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        if (adView.controlsEnabled) {
            adView.resetAutoHide();

            for (PlayerListener playerListener : adView.playerListeners) {
                playerListener.onCloseRequested(adView);
            }
        }
    }
}
