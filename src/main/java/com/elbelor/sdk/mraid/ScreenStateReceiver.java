package com.elbelor.sdk.mraid;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses a playing video when the screen goes off, and resumes it once the screen is on and
 * unlocked, unless the user paused it.
 */
class ScreenStateReceiver extends BroadcastReceiver {

	final VideoPlayerView videoView;

	ScreenStateReceiver(VideoPlayerView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action is taken as screen-on or unlock. Resuming needs a paused video,
		// autoplay not blocked and no keyguard lock; a video already paused by the user stays
		// paused.
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			if (videoView.isPlaying()) {
				videoView.pause();
			}
		} else if (videoView.isPaused() && !videoView.getAutoplayBlocked()
				&& !((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardLocked()) {
			videoView.resumePlayback();
		}
	}
}
