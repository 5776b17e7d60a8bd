/*
 * Callback for interstitials requested by AdMobAdapter.showAd. Instead of caching, it shows the
 * interstitial once a() fires, unless AdManager asks to cancel. It reports shown and closed, and
 * on failure it removes the entry and continues showInterstitial down the same queue.
 */
package com.elbelor.sdk.adapter;

import android.app.Activity;

import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.ErrorType;

class InterstitialCallback extends com.google.android.gms.ads.a_2
{
	final AdMobAdapter adapter;
	final String placementId;
	final Activity activity;
	final AdQueue queue;
	final com.google.android.gms.ads.j interstitial;

	InterstitialCallback(AdMobAdapter adapter, String placementId, Activity activity, AdQueue queue, com.google.android.gms.ads.j interstitial)
	{
		this.adapter = adapter;
		this.placementId = placementId;
		this.activity = activity;
		this.queue = queue;
		this.interstitial = interstitial;
	}

	@Override
	public void b()
	{
		AdManager.getInstance().onInterstitialShown(this.placementId);
	}

	@Override
	public void a()
	{
		// When cancelled, the ad is reported failed and not shown, and its entry is left in ads,
		// so a later showAd for the same key takes the reuse branch there.
		if (AdManager.getInstance().shouldCancelInterstitial(this.activity, this.placementId)) {
			AdManager.getInstance().onInterstitialFailed(this.activity, this.placementId, ErrorType.VPErrorTypeCanceledByHandler);
		} else {
			AdManager.getInstance().onInterstitialWillShow(this.placementId);

			interstitial.c();
			}
		}

	@Override
	public void c()
	{
		AdManager.getInstance().onInterstitialClosed(this.placementId, this.adapter.getName());

		// Clearing the entry lets the next showAd for this key build a fresh request.
		adapter.removeAd(this.placementId);
	}

	@Override
	public void d()
	{
	}

	@Override
	public void a(int errorCode)
	{
		// Removes the failed entry before moving on, so a next config of this network is tried too.
		adapter.removeAd(this.placementId);

		AdAdapter.showInterstitial(this.activity, this.placementId, this.queue);
	}
}
