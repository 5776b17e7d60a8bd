/*
 * Audio focus listener tied to one video player view.
 */
package com.elbelor.sdk.mraid;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    final VideoPlayerView videoView;
    
    AudioFocusListener(VideoPlayerView videoView) {
        this.videoView = videoView;
    }
    
    @Override
    public void onAudioFocusChange(int focusChange) {
    }
    
    @Override
    public String toString() {
        return VideoPlayerView.AUDIO_FOCUS_TAG;
    }
}
