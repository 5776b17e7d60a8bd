/*
 * Click listener that detaches an overlay layout and then replays the video.
 */
package com.elbelor.sdk.mraid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Same behaviour as ReplayButtonClickListener: drops the overlay, then replays the video.
 */
class DismissClickListener implements View.OnClickListener {
	
	final VideoPlayerView videoView;
	final FrameLayout layout;
	
	DismissClickListener(VideoPlayerView videoView, FrameLayout layout) {
		this.videoView = videoView;
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		// An overlay that is already detached is left alone, and replay still runs.
		if (layout.getParent() != null) ((ViewGroup) layout.getParent()).removeView(layout);
		videoView.replay();
	}
}
