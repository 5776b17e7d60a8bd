/*
 * Forwards every click on its view to all player listeners of the given video player as a
 * click-through, without checking controlsEnabled.
 */
package com.elbelor.sdk.mraid;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final VideoPlayerView adView;

    ActionClickListener(VideoPlayerView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        for (PlayerListener playerListener : adView.playerListeners) {
            playerListener.onClickThrough(adView);
        }
    }
}
