package com.elbelor.sdk.mraid;

import android.view.View;

class TrackerClickListener implements View.OnClickListener {
    final VideoPlayerView adView;

    TrackerClickListener(VideoPlayerView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        for (PlayerListener playerListener : adView.playerListeners) {
            playerListener.onClickThrough(adView);
        }
    }
}
