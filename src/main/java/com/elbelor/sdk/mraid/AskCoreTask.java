/*
 * Runnable that hands the "ask" URL from a bridge command's parameters to the view's AdCore.
 */
package com.elbelor.sdk.mraid;

import com.elbelor.sdk.AdCore;
import com.elbelor.sdk.util.QueryParams;

class AskCoreTask implements Runnable {
	
	final MraidView mraidView;
	final QueryParams params;
	
	AskCoreTask(MraidView mraidView, QueryParams params) {
		this.mraidView = mraidView;
		this.params = params;
	}

	@Override
	public void run() {
		String askUrl = params.get("ask");
    	AdCore core = mraidView.getCore();
		// A missing or empty URL, or no core yet, ends the task without any call.
		if (askUrl == null || askUrl.length() <= 0 || core == null) return;
		core.handleAsk(askUrl);
	}
}
