/*
 * Runnable that calls FacebookAdapter.loadAd with the captured context, config and queue, so the
 * load can be posted as a task instead of running inline.
 */
package com.elbelor.sdk.adapter;

import android.content.Context;

class AdLoadTask implements Runnable
{
	final FacebookAdapter provider;
	final Context context;
	final AdConfig config;
	final AdQueue queue;

	AdLoadTask(FacebookAdapter provider, Context context, AdConfig config, AdQueue queue)
	{
		this.provider = provider;
		this.context = context;
		this.config = config;
		this.queue = queue;
	}

	@Override
	public void run()
	{
		this.provider.loadAd(this.context, this.config, this.queue);
	}
}
