/*
 * Base for load callbacks; each instance owns one CallbackDispatcher bound to itself, which
 * forwards onLoaded and onExhausted through background runnables.
 */
package com.elbelor.sdk.impression;

import com.elbelor.sdk.adapter.AdConfig;

import java.util.ArrayList;

public abstract class LoadCallback {
	private final CallbackDispatcher dispatcher = new CallbackDispatcher(this);
	
	public CallbackDispatcher getDispatcher() {
		return dispatcher;
	}
	
	public abstract void onLoaded(ArrayList<AdImpression> impressions);
	public abstract void onExhausted();
	public abstract void onPassbacksAdded(ArrayList<AdConfig> passbacks);
	public abstract void onImpressionsAdded(ArrayList<AdImpression> impressions);
}
