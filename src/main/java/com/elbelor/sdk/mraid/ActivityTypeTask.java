package com.elbelor.sdk.mraid;

/**
 * Sends the activity state to the page's changeActivityType hook.
 */
class ActivityTypeTask implements Runnable {

	final MraidView mraidView;
	final ActivityState state;
	
	ActivityTypeTask(MraidView mraidView, ActivityState state) {
		this.mraidView = mraidView;
		this.state = state;
	}

	@Override
	public void run() {
		// The label is inserted unquoted, so the page receives an identifier such as active, not a
		// string.
		mraidView.bridgeClient.injectJavaScript("window.changeActivityType && window.changeActivityType(" + state.toString() + ")");
	}
}
