/*
 * Click listener for a play button. When the player is playable, the click plays or resumes it.
 * Otherwise the button is swapped for a centred progress bar.
 */
package com.elbelor.sdk.mraid;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

class PlayClickListener implements View.OnClickListener {

	final VideoPlayerView videoView;
	final ImageButton button;
	final ProgressBar progressBar;
	
	PlayClickListener(VideoPlayerView videoView, ImageButton button, ProgressBar progressBar) {
		this.videoView = videoView;
		this.button = button;
		this.progressBar = progressBar;
	}
	
	@Override
	public void onClick(View v) {
	    // The playable branch leaves the button in place for later clicks.
	    if (videoView.isPlayable()) {
	        videoView.playOrResume();
	    } else {
	        // Only player states NONE and LOADING mark the end screen as shown. Other states leave the
	        // flag alone.
	        if (videoView.playerState == VideoPlayerView.PlayerStates.NONE || videoView.playerState == VideoPlayerView.PlayerStates.LOADING) videoView.endScreenShown = true;
	        // The button must still sit in a ViewGroup here. The bar takes its place in that same
	        // parent, centred and sized to wrap its content, so the removed button gets no further
	        // clicks.
	        ViewGroup parent = (ViewGroup) button.getParent();
	        parent.removeView(button);
	        parent.addView(progressBar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	    }
	}

}
