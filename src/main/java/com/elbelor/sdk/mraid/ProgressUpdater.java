/*
 * Each run performs one progress check on controller.videoView's media player. It corrects the
 * reported duration, watches for a position that stops advancing, and reports position and
 * duration to every PlayerListener. progressTick counts the runs during which the position equals
 * the one stored on the previous run, and -1 turns counting off. On a stall it either reloads the
 * source or stops with an error, depending on whether playback had got past position 0.
 */
package com.elbelor.sdk.mraid;

import com.elbelor.sdk.util.Logger;

class ProgressUpdater implements Runnable {
    final MainThreadTask controller;

    ProgressUpdater(MainThreadTask controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // With no media player nothing happens, not even onProgress.
        if (null != controller.videoView.mediaPlayer) {
            int duration = controller.videoView.mediaPlayer.getDuration();
            if (0 < controller.videoView.metaDuration) {
                // metaDuration wins when the player reports no duration or differs from it by more
                // than 1500. With metaDuration 30000, a player value of 31600 becomes 30000, while
                // a player value of 30800 is kept.
                if (0 >= duration || 1500 < Math.abs(controller.videoView.metaDuration - duration)) {
                    duration = controller.videoView.metaDuration;  // use metaDuration if duration reference is wrong
                }
            } else {
                // Without metaDuration, a negative player duration is reported as 0.
                if (0 > duration) {
                    duration = 0;
                }
            }

            int position = controller.videoView.mediaPlayer.getCurrentPosition();

            if (controller.videoView.isPlaying()) {
                // currentPosition still holds the value stored at the end of the last run in which
                // the view was playable, so equality means no progress since then.
                if (0 <= controller.videoView.progressTick && controller.videoView.currentPosition == position) {
                    controller.videoView.progressTick++;
                }

                // After 12 stalled runs past the start, the player is reloaded from its source
                // instead of being resumed.
                if (0 < position && 12 <= controller.videoView.progressTick) {
                    try {
                        Logger.warn(VideoPlayerView.TAG, "PlayerView is stocked while resuming");

                        controller.videoView.mediaPlayer.reset();
                        controller.videoView.setDataSource();
                        controller.videoView.mediaPlayer.prepareAsync();
                        // The state is set to LOADING and the tick to -1 only after prepareAsync
                        // returns, so a throw leaves the tick as it was and moves the state to
                        // ERROR instead.
                        controller.videoView.playerState = VideoPlayerView.PlayerStates.LOADING;
                        controller.videoView.progressTick = -1;
                    } catch (Exception e) {
                        Logger.warn(VideoPlayerView.TAG, "PlayerView reset error : " + e.getMessage());

                        controller.videoView.playerState = VideoPlayerView.PlayerStates.ERROR;

                        // notify error
                        for (PlayerListener listener : controller.videoView.playerListeners) {
                            listener.onError(controller.videoView, e);
                        }
                    }
                }
                // At or before position 0 the limit is 100 runs. Autoplay is blocked before
                // stopping, and listeners get an error with the message
                // VIDEO_NETWORK_DISCONNECTED.
                if (0 >= position && 100 <= controller.videoView.progressTick) {
                    controller.videoView.setAutoplayBlocked(true);
                    try {
                        Logger.warn(VideoPlayerView.TAG, "PlayerView is stocked while starting");

                        controller.videoView.mediaPlayer.stop();
                        // A tick of -1 stops further counting, so neither branch fires again while
                        // the tick stays negative.
                        controller.videoView.progressTick = -1;
                        controller.videoView.playerState = VideoPlayerView.PlayerStates.ERROR;
                        Exception e = new Exception("VIDEO_NETWORK_DISCONNECTED");
                        // notify error
                        for (PlayerListener listener : controller.videoView.playerListeners) {
                            listener.onError(controller.videoView, e);
                        }
                    } catch (Exception e) {
                        // If stop throws, the tick keeps its value, and listeners get that
                        // exception instead.
                        Logger.warn(VideoPlayerView.TAG, "PlayerView reset error : " + e.getMessage());

                        controller.videoView.playerState = VideoPlayerView.PlayerStates.ERROR;

                        // notify error
                        for (PlayerListener listener : controller.videoView.playerListeners) {
                            listener.onError(controller.videoView, e);
                        }
                    }
                }
            }

            if (controller.videoView.isPlayable()) {
                controller.videoView.duration = duration;
                controller.videoView.currentPosition = position;

                // This runs when the tick is negative, as after the reload or stop above, and the
                // position is positive.
                if (0 < position && 0 > controller.videoView.progressTick) {
                    controller.videoView.removeEndScreen();
                }
            }

            // Listeners receive the corrected duration on every run, including while stalled or
            // after an error.
            for (PlayerListener listener : controller.videoView.playerListeners) {
                listener.onProgress(controller.videoView, position, duration);
            }
        }
    }
}
