/*
 * Runnable that asks the page to run its _requestVimpIfNotYet function.
 */
package com.elbelor.sdk.mraid;

class RequestVimpTask implements Runnable {

	final MraidView mraidView;
	
	RequestVimpTask(MraidView mraidView) {
		this.mraidView = mraidView;
	}

	@Override
	public void run() {
		// The && guard makes the script do nothing on pages that lack that function.
		mraidView.bridgeClient.injectJavaScript("window._requestVimpIfNotYet && window._requestVimpIfNotYet()");
	}
}
