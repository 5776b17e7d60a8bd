/*
 * Runnable that AdMobAdapter.loadAd posts to the main thread when called from another thread; it
 * calls loadAd again with the same context, config and queue.
 */
package com.elbelor.sdk.adapter;

import android.content.Context;

class ContextLoadTask implements Runnable
{
	final AdMobAdapter adapter;
	final Context context;
	final AdConfig config;
	final AdQueue queue;

	ContextLoadTask(AdMobAdapter adapter, Context context, AdConfig config, AdQueue queue)
	{
		this.adapter = adapter;
		this.context = context;
		this.config = config;
		this.queue = queue;
	}

	@Override
	public void run()
	{
		this.adapter.loadAd(this.context, this.config, this.queue);
	}
}
