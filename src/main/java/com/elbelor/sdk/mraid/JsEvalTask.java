/*
 * Runnable that injects one script string through the view's bridge client.
 */
package com.elbelor.sdk.mraid;

class JsEvalTask implements Runnable {
	
	final MraidView mraidView;
	final String script;
	
	JsEvalTask(MraidView mraidView, String script) {
		this.mraidView = mraidView;
		this.script = script;
	}

	@Override
	public void run() {
		// The script runs exactly as given, with no guard added.
		mraidView.bridgeClient.injectJavaScript(script);
	}
}
