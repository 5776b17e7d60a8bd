/*
 * Posted by AdMobAdapter.loadAd when sending a request throws.
 */
package com.elbelor.sdk.adapter;

import android.content.Context;

class ContextRetryTask implements Runnable
{
	final AdMobAdapter adapter;
	final Context context;
	final String placementId;
	final AdQueue queue;

	ContextRetryTask(AdMobAdapter adapter, Context context, String placementId, AdQueue queue)
	{
		this.adapter = adapter;
		this.context = context;
		this.placementId = placementId;
		this.queue = queue;
	}

	@Override
	public void run()
	{
		// Removal comes first; otherwise loadAd would reject a later config with this key as
		// already cached.
		adapter.removeAd(this.placementId);

		AdAdapter.loadInterstitial(this.context, this.placementId, this.queue);
	}
}
