/*
 * On a click, asks every player listener to close the player, but only when controls are enabled
 * and the expanding flag is set; in any other state the click does nothing.
 */
package com.elbelor.sdk.mraid;

import android.view.View;

class CloseButtonClickListener implements View.OnClickListener {
    final VideoPlayerView adView;

    CloseButtonClickListener(VideoPlayerView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        if (adView.controlsEnabled && adView.expanding) {
            for (PlayerListener playerListener : adView.playerListeners) {
                playerListener.onCloseRequested(adView);
            }
        }
    }
}
