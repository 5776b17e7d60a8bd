/*
 * Runnable that clears the video view's poster background.
 */
package com.elbelor.sdk.mraid;

class PlaybackStartTask implements Runnable {
    
    final VideoPlayerView videoView;
    
    PlaybackStartTask(VideoPlayerView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void run() {
        videoView.clearPosterBackground();
    }
}
