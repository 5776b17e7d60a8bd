package com.elbelor.sdk.adapter;

import android.app.Activity;

/**
 * Deferred fallback after a synchronous show failure: tries the next queued config, then drops the
 * failed entry.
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
		AdAdapter.showInterstitial(this.activity, this.placementId, this.queue);

		adapter.removeAd(this.placementId);
	}
}
