/*
 * Wraps a LoadCallback and delivers loaded or not-found results to it by submitting DispatchLoaded
 * or DispatchNotFound runnables to SdkUtils.runInBackground.
 */
package com.elbelor.sdk.impression;

import com.elbelor.sdk.util.SdkUtils;

import java.util.ArrayList;

public class CallbackDispatcher {
	final LoadCallback callback;
	
	public CallbackDispatcher(LoadCallback callback) {
		this.callback = callback;
	}
	
	public void dispatchLoaded(ArrayList<AdImpression> impressions) {
		SdkUtils.runInBackground(new DispatchLoaded(this, impressions));
	}

    public void dispatchNotFound() {
    	SdkUtils.runInBackground(new DispatchNotFound(this));
    }
}
