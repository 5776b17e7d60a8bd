/*
 * Pairs a Facebook InterstitialAd with the AdConfig it was requested for.
 */
package com.elbelor.sdk.adapter;

import com.facebook.ads.InterstitialAd;

class CachedInterstitial
{
	InterstitialAd ad;
	AdConfig config;

	CachedInterstitial(InterstitialAd ad, AdConfig config)
	{
		this.ad = ad;
		this.config = config;
	}
}
