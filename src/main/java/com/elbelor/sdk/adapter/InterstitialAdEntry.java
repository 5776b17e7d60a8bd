/*
 * Holds one AppNexus interstitial view together with its current Loading, Loaded or Shown state
 * and the config it was requested with.
 */
package com.elbelor.sdk.adapter;

import com.appnexus.opensdk.InterstitialAdView;

class InterstitialAdEntry
{
	InterstitialAdView ad;
	InterstitialState state;	// current state of the ad object.
	AdConfig adInfo;
	
	InterstitialAdEntry( InterstitialAdView ad, InterstitialState state, AdConfig adInfo )
	{
			this.ad		= ad;
			this.state 	= state;
			this.adInfo	= adInfo;
	}
}
