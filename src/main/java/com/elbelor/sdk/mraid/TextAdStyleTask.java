/*
 * Task that asks the page bridge to style and display a text ad described by a JSON string.
 */
package com.elbelor.sdk.mraid;

import com.elbelor.sdk.AbstractTask;

class TextAdStyleTask extends AbstractTask {
	
	final MraidView mraidView;
	final String adJson;
	
	TextAdStyleTask(MraidView mraidView, String adJson) {
		this.mraidView = mraidView;
		this.adJson = adJson;
	}

	@Override
	protected void perform() {
		// adJson is inserted without quotes, so it must be a valid script literal such as
		// {"title":"x"}. The && chain does nothing when the bridge or the function is absent.
		mraidView.bridgeClient.injectJavaScript("mraidbridge && mraidbridge.styleAndDisplayTextAd && mraidbridge.styleAndDisplayTextAd(" + adJson + ");");
	}
	
}
