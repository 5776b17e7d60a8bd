/*
 * Touch listener that passes a fixed URL to the view's AdCore each time a finger lifts.
 */
package com.elbelor.sdk.mraid;

import android.view.MotionEvent;
import android.view.View;

import com.elbelor.sdk.util.StringUtils;

class TouchListener implements View.OnTouchListener {
	final MraidView mraidView;
	final String url;
	
	TouchListener(MraidView mraidView, String url) {
		this.mraidView = mraidView;
		this.url = url;
	}
	
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP counts, and only when the URL is non-empty and a core exists.
		if (event.getAction() == MotionEvent.ACTION_UP && StringUtils.isNotEmpty(url) && mraidView.getCore() != null) {
			mraidView.getCore().handleAsk(url);
		}
		// Returning false leaves the touch unconsumed, so the view still handles it normally.
		return false;
	}
}
