/*
 * Click listener that reports a click-through on its video view to each registered player
 * listener.
 */
package com.elbelor.sdk.mraid;

import android.view.View;

class ClickNotifier implements View.OnClickListener {
	
	final VideoPlayerView videoView;
	
	ClickNotifier(VideoPlayerView videoView) {
		this.videoView = videoView;
	}
	
	@Override
	public void onClick(View v) {
		// Listeners are called in list order, each with the same view.
		for (PlayerListener listener : videoView.playerListeners) {
			listener.onClickThrough(videoView);
		}
	}

}
