/*
 * Every click on the title is forwarded to all player listeners as a click-through, whether or not
 * controls are enabled.
 */
package com.elbelor.sdk.mraid;

import android.view.View;

class TitleClickListener implements View.OnClickListener {
    final VideoPlayerView adView;

    TitleClickListener(VideoPlayerView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        for (PlayerListener playerListener : adView.playerListeners) {
            playerListener.onClickThrough(adView);
        }
    }
}
