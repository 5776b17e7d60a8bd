/*
 * Runnable that reports one activity state to the page through a script call on the view's bridge
 * client.
 */
package com.elbelor.sdk.mraid;

class ActivityTypeTask implements Runnable {

	final MraidView mraidView;
	final ActivityState state;
	
	ActivityTypeTask(MraidView mraidView, ActivityState state) {
		this.mraidView = mraidView;
		this.state = state;
	}

	@Override
	public void run() {
		// The guard skips pages without changeActivityType; for Paused this runs
		// window.changeActivityType('paused').
		mraidView.bridgeClient.injectJavaScript("window.changeActivityType && window.changeActivityType('" + state.toString() + "')");
	}
}
