/*
 * Works like ContextInterstitialCallback, but for FacebookAdapter. On load, it stamps the config
 * with the current time and registers the provider with AdapterSelector. On error and on
 * dismissal, it clears the provider's cache for the placement; only the error path then advances
 * the queue through AdAdapter.loadInterstitial.
 */
package com.elbelor.sdk.adapter;

import android.content.Context;

import com.elbelor.sdk.AdManager;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/**
 * Reports a cached interstitial's load, display and dismissal to AdManager; a failed load moves on
 * to the next queued config.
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

	@Override
	public void onAdLoaded(Ad ad)
	{
		// The current time goes into duration, which isActive reads only when startTime is
		// positive.
		config.setDuration(System.currentTimeMillis());

		AdapterSelector.getInstance().registerCachedAdapter(this.placementId, this.provider);

		AdManager.getInstance().onInterstitialCached(this.placementId);
	}

	@Override
	public void onError(Ad ad, AdError error)
	{
		provider.clearCache(this.placementId, null);

		AdAdapter.loadInterstitial(this.context, this.placementId, this.queue);
	}

	@Override
	public void onInterstitialDisplayed(Ad ad)
	{
		AdManager.getInstance().onInterstitialShown(this.placementId);
	}

	@Override
	public void onInterstitialDismissed(Ad ad)
	{
		AdManager.getInstance().onInterstitialClosed(this.placementId, this.provider.getName());

		provider.clearCache(this.placementId, null);
	}

	@Override
	public void onAdClicked(Ad ad)
	{
	}
}
