package com.elbelor.sdk.adapter;

import android.content.Context;

import com.facebook.ads.InterstitialAdListener;

/**
 * Holds the state an interstitial listener needs to report back to its provider and queue.
 */
class InterstitialListener implements InterstitialAdListener
{
	final FacebookAdapter provider;
	final String placementId;
	final Context context;
	final AdQueue queue;
	final AdConfig config;

	InterstitialListener(FacebookAdapter provider, String placementId, Context context, AdQueue queue, AdConfig config)
	{
		this.provider = provider;
		this.placementId = placementId;
		this.context = context;
		this.queue = queue;
		this.config = config;
	}
}
