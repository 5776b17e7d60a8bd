/*
 * Runnable that forwards a bridge video event's type and duration to the view listener.
 */
package com.elbelor.sdk.mraid;

import com.elbelor.sdk.util.QueryParams;

class MraidEventTask implements Runnable {

	final MraidView mraidView;
	final QueryParams params;
	
	MraidEventTask(MraidView mraidView, QueryParams params) {
		this.mraidView = mraidView;
		this.params = params;
	}

	@Override
	public void run() {
    	// Both values come straight from the command parameters; with no listener the event is
    	// dropped.
    	int duration = params.getInt("duration");
    	String type = params.get("type");
    	if (mraidView.viewListener != null) {
    		mraidView.viewListener.onVideoEvent(type, duration);
    	}
	}
}
