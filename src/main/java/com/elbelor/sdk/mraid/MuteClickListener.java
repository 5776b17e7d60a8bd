/*
 * When controls are enabled, a click calls resetAutoHide, flips the muted state and refreshes the
 * button states; otherwise the click is ignored.
 */
package com.elbelor.sdk.mraid;

import android.view.View;

class MuteClickListener implements View.OnClickListener {
    final VideoPlayerView adView;

    MuteClickListener(VideoPlayerView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        if (adView.controlsEnabled) {
            adView.resetAutoHide();
            adView.setMuted(!adView.isMuted());
            adView.updateButtonStates();
        }
    }
}
