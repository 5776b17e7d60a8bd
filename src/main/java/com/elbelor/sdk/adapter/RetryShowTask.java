package com.elbelor.sdk.adapter;

import android.app.Activity;

/**
 * Deferred fallback after a synchronous show failure: drops the failed entry, then tries the next
 * queued config.
 */
class RetryShowTask implements Runnable
{
	final AdMobAdapter adapter;
	final Activity activity;
	final String placementId;
	final AdQueue queue;

	RetryShowTask(AdMobAdapter adapter, Activity activity, String placementId, AdQueue queue)
	{
		this.adapter = adapter;
		this.activity = activity;
		this.placementId = placementId;
		this.queue = queue;
	}

	@Override
	public void run()
	{
		adapter.removeAd(this.placementId);

		AdAdapter.showInterstitial(this.activity, this.placementId, this.queue);
	}
}
