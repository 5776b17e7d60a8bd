package com.elbelor.sdk.adapter;

/**
 * Lifecycle of an interstitial, in order from loading to showing.
 */
enum InterstitialState
{
	Loading,    // Ad currently loading content.
	Loaded,     // Ad content loaded.
	/**
	 * Declaration order is the lifecycle order; a new state goes where it falls in it.
	 */
	Shown,      // Ad is currently showing.
}
