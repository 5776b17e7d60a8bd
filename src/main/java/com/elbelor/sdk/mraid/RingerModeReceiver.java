/*
 * Broadcast receiver that relays the device's ringer mode to every player listener of a video
 * view.
 */
package com.elbelor.sdk.mraid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

class RingerModeReceiver extends BroadcastReceiver {

	final VideoPlayerView videoView;
	
	RingerModeReceiver(VideoPlayerView videoView) {
		this.videoView = videoView;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The mode is read from AudioManager, not from the intent, and it is read again for each
		// listener inside the loop.
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		for (PlayerListener listener : videoView.playerListeners) {
			listener.onRingerModeChanged(videoView, audioManager.getRingerMode());
		}
	}

}
