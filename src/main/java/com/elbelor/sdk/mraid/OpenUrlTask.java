/*
 * Runnable that sends an HTTP GET through HttpClient to the command's "url" parameter.
 */
package com.elbelor.sdk.mraid;

import com.elbelor.sdk.util.QueryParams;
import com.elbelor.sdk.g.http.HttpClient;

class OpenUrlTask implements Runnable {

	final MraidView mraidView;
	final QueryParams params;
	
	OpenUrlTask(MraidView mraidView, QueryParams params) {
		this.mraidView = mraidView;
		this.params = params;
	}
	
	@Override
	public void run() {
	    String url = params.get("url");
		// A missing or empty URL sends nothing; no result is read back from the request.
		if (url == null || url.length() <= 0) return;
		
		HttpClient.getWithTimeout(url, null, null, null, true, 0);
	}

}
