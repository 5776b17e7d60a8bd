/*
 * Task that wraps the placement id and loaded impressions in a new AdContainer and passes it to
 * the listener's adPrepared; ImpressionLoader.notifyLoaded posts it to the main thread after
 * marking the impressions valid.
 */
package com.elbelor.sdk.impression;

import com.elbelor.sdk.AbstractTask;
import com.elbelor.sdk.AdContainer;
import com.elbelor.sdk.AdListener2;

import java.util.ArrayList;

class PreparedNotifier extends AbstractTask {
	final ImpressionLoader loader;
	final AdListener2 callback;
	final String placementId;
	final ArrayList impressions;
	
	PreparedNotifier(ImpressionLoader loader, AdListener2 callback, String placementId, ArrayList impressions) {
		this.loader = loader;
		this.callback = callback;
		this.placementId = placementId;
		this.impressions = impressions;
	}
	
	@Override
	public void run() {
		callback.adPrepared(new AdContainer(placementId, impressions));
	}
}
