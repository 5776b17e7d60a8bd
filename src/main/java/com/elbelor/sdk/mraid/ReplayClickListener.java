package com.elbelor.sdk.mraid;

import android.view.View;

class ReplayClickListener implements View.OnClickListener {
    final VideoPlayerView adView;

    ReplayClickListener(VideoPlayerView adView) {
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
