package com.elbelor.sdk.adapter;

import com.appnexus.opensdk.InterstitialAdView;

/**
 * Groups an interstitial view with its load state and the config it was requested with.
 */
class InterstitialAdEntry
{
	InterstitialAdView ad;
	AdState2 state;	// current state of the ad object.
	AdConfig adInfo;
	
	InterstitialAdEntry( InterstitialAdView ad, AdState2 state, AdConfig adInfo )
	{
			this.ad		= ad;
			this.state 	= state;
			this.adInfo	= adInfo;
	}
}
