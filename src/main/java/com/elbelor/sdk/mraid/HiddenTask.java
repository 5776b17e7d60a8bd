/*
 * Runnable that sets the bridge state to "hidden" and then notifies the view listener.
 */
package com.elbelor.sdk.mraid;

class HiddenTask implements Runnable {

	final MraidView mraidView;
	
	HiddenTask(MraidView mraidView) {
		this.mraidView = mraidView;
	}

	@Override
	public void run() {
		// The page state changes first, and it changes even when no listener is set.
		mraidView.bridgeClient.changeState("hidden");
		if (mraidView.viewListener != null) {
			mraidView.viewListener.onHidden();
		}
	}
}
