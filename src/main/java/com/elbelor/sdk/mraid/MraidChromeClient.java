/*
 * Chrome client that holds its view and otherwise keeps WebChromeClient's default behaviour.
 */
package com.elbelor.sdk.mraid;

import android.webkit.WebChromeClient;

class MraidChromeClient extends WebChromeClient {
	final MraidView mraidView;
	
	MraidChromeClient(MraidView mraidView) {
		this.mraidView = mraidView;
	}
}
