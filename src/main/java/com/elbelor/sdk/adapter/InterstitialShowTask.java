/*
 * Runnable that AdMobAdapter.showAd posts to the main thread when called from elsewhere; it calls
 * showAd again with the same activity, config and queue.
 */
package com.elbelor.sdk.adapter;

import android.app.Activity;

class InterstitialShowTask implements Runnable
{
	final AdMobAdapter adapter;
	final Activity activity;
	final AdConfig config;
	final AdQueue queue;

	InterstitialShowTask(AdMobAdapter adapter, Activity activity, AdConfig config, AdQueue queue)
	{
		this.adapter = adapter;
		this.activity = activity;
		this.config = config;
		this.queue = queue;
	}

	@Override
	public void run()
	{
		this.adapter.showAd(this.activity, this.config, this.queue);
	}
}
