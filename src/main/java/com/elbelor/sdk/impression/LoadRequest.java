/*
 * Parameters of one load: context, placement, ad size, listener, forced-refresh flag and count.
 * LoadRequestBuilder fills the package-private fields directly, and forceRefresh decides in
 * ImpressionLoader.notifyLoaded whether caching happens before or after the listener is notified.
 */
package com.elbelor.sdk.impression;

import android.content.Context;

import com.elbelor.sdk.AdListener2;
import com.elbelor.sdk.AdSize2;

public class LoadRequest {
	Context context;
	String placementId;
	AdSize2 adUnit;
	
	private boolean forceRefresh;
	private AdListener2 listener;
    private int count;

    public Context getContext() {
		return context;
	}

	public String getPlacementId() {
		return placementId;
	}

	public AdSize2 getAdUnit() {
		return adUnit;
	}

	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	public boolean isForceRefresh() {
		return forceRefresh;
	}

	public void setListener(AdListener2 listener) {
		this.listener = listener;
	}

	public AdListener2 getListener() {
		return listener;
	}

	public void setCount(int count) {
		this.count = count;
	}
	
	public int getCount() {
		return count;
	}
}
