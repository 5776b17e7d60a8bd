/*
 * Click listener that removes an overlay layout from its parent, if it has one, and then replays
 * the video.
 */
package com.elbelor.sdk.mraid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class ReplayButtonClickListener implements View.OnClickListener {
	
	final VideoPlayerView videoView;
	final FrameLayout layout;
	
	ReplayButtonClickListener(VideoPlayerView videoView, FrameLayout layout) {
		this.videoView = videoView;
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		// A detached overlay is left as it is, and replay still runs.
		if (layout.getParent() != null) ((ViewGroup) layout.getParent()).removeView(layout);
		videoView.replay();
	}
}
