/*
 * Runnable that passes a captured impression list to the dispatcher's callback onLoaded; the list
 * is held as a raw ArrayList.
 */
package com.elbelor.sdk.impression;

import java.util.ArrayList;

class DispatchLoaded implements Runnable {
	final CallbackDispatcher dispatcher;
	final ArrayList impressions;
	
	DispatchLoaded(CallbackDispatcher dispatcher, ArrayList impressions) {
		this.dispatcher = dispatcher;
		this.impressions = impressions;
	}
	
	@Override
	public void run() {
		dispatcher.callback.onLoaded(impressions);
	}
}
