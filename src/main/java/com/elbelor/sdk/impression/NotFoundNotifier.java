/*
 * Task that calls adNotFound on the captured listener; ImpressionLoader posts it to the main
 * thread when a load ends with no impressions.
 */
package com.elbelor.sdk.impression;

import com.elbelor.sdk.AbstractTask;
import com.elbelor.sdk.AdListener2;

class NotFoundNotifier extends AbstractTask {
	final ImpressionLoader loader;
	final AdListener2 callback;
	
	NotFoundNotifier(ImpressionLoader loader, AdListener2 callback) {
		this.loader = loader;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		callback.adNotFound();
	}
}
