/*
 * Callback for interstitials that AdMobAdapter.loadAd caches for later instead of showing. It
 * reports cached, shown and closed to AdManager. On failure, it removes the entry and loads the
 * next config in the queue.
 */
package com.elbelor.sdk.adapter;

import android.content.Context;

import com.elbelor.sdk.AdManager;

class ContextInterstitialCallback extends com.google.android.gms.ads.a_2
{
	final AdMobAdapter adapter;
	final String placementId;
	final Context context;
	final AdQueue queue;
	final AdConfig config;

	ContextInterstitialCallback(AdMobAdapter adapter, String placementId, Context context, AdQueue queue, AdConfig config)
	{
		this.adapter = adapter;
		this.placementId = placementId;
		this.context = context;
		this.queue = queue;
		this.config = config;
	}

	@Override
	public void b()
	{
		AdManager.getInstance().onInterstitialShown(this.placementId);
	}

	@Override
	public void a()
	{
		// The current time goes into the duration field; isActive adds it to startTime only when
		// startTime is positive.
		config.setDuration(System.currentTimeMillis());

		AdapterSelector.getInstance().registerCachedAdapter(this.placementId, this.adapter);

		AdManager.getInstance().onInterstitialCached(this.placementId);
	}

	@Override
	public void c()
	{
		AdManager.getInstance().onInterstitialClosed(this.placementId, this.adapter.getName());

		// Removing the entry lets a later loadAd for this key start a new request instead of
		// failing with cached-exists.
		adapter.removeAd(this.placementId);
	}

	@Override
	public void d()
	{
	}

	@Override
	public void a(int errorCode)
	{
		// Removes the failed entry, then falls through to the next queued config.
		adapter.removeAd(this.placementId);

		AdAdapter.loadInterstitial(this.context, this.placementId, this.queue);
	}
}
