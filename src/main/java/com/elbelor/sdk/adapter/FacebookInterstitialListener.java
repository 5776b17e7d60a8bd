/*
 * Listens to an interstitial created by FacebookAdapter.showAd. Only an error has any effect: it
 * drops that interstitial from the adapter's cache, so the next showAd for the key creates a fresh
 * one.
 */
package com.elbelor.sdk.adapter;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

class FacebookInterstitialListener
	implements InterstitialAdListener
{
	final FacebookAdapter adapter;
	final String placementId;
	final Activity activity;
	final AdQueue queue;
	final InterstitialAd interstitialAd;

	FacebookInterstitialListener( FacebookAdapter adapter, String placementId, Activity activity, AdQueue queue, InterstitialAd interstitialAd )
	{
		this.adapter = adapter;
		this.placementId = placementId;
		this.activity = activity;
		this.queue = queue;
		this.interstitialAd = interstitialAd;
	}

	@Override
	public void onInterstitialDismissed( Ad ad )
	{

	}

	@Override
	public void onInterstitialDisplayed( Ad ad )
	{

	}

	@Override
	public void onAdClicked( Ad ad )
	{

	}

	@Override
	public void onError(Ad ad, AdError adError)
	{
		// placementId holds the cache key that showAd passed in, and clearCache also destroys the
		// ad.
		adapter.clearCache( placementId, null );
	}

	@Override
	public void onAdLoaded( Ad ad )
	{

	}
}
