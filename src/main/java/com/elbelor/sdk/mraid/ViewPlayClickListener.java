/*
 * When controls are enabled, a click calls resetAutoHide and toggles playback. A playing player is
 * paused with autoplay blocked, and a playable one resumes. Otherwise the play button is hidden
 * and the end screen shown, then the player replays if completed, or else has autoplay unblocked
 * and is initialised again.
 */
package com.elbelor.sdk.mraid;

import android.view.View;

class ViewPlayClickListener implements View.OnClickListener {
    final VideoPlayerView adView;

    ViewPlayClickListener(VideoPlayerView adView) {
        this.adView = adView;
    }

    @Override
    public void onClick(View view) {
        if (adView.controlsEnabled) {
            adView.resetAutoHide();

            if (adView.isPlaying()) {
                adView.setAutoplayBlocked(true);
                adView.pause();
            } else if (adView.isPlayable()) {
                adView.resumePlayback();
            } else {
                adView.playPauseButton.setVisibility(View.GONE);
                adView.showEndScreen(true);
                if (adView.isCompleted()) {
                    adView.replay();
                } else {
                    adView.setAutoplayBlocked(false);
                    adView.initPlayer();
                }
            }
        }
    }
}
