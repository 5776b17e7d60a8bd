/*
 * Pairs an interstitial object with the AdConfig it was requested for, as the value type of
 * AdMobAdapter's ads map.
 */
package com.elbelor.sdk.adapter;

class CachedAd
{
	com.google.android.gms.ads.j interstitial;
	AdConfig config;

	CachedAd(com.google.android.gms.ads.j interstitial, AdConfig config)
	{
		this.interstitial = interstitial;
		this.config = config;
	}
}
