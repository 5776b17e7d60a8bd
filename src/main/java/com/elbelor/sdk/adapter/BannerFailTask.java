/*
 * Posted by AdMobAdapter.createBanner when sending the request throws. It releases the request's
 * context so another banner is allowed for it, then reports not found.
 */
package com.elbelor.sdk.adapter;

import com.elbelor.sdk.impression.LoadCallback;
import com.elbelor.sdk.impression.LoadRequest;

class BannerFailTask implements Runnable
{
	final AdMobAdapter adapter;
	final LoadRequest request;
	final LoadCallback callback;

	BannerFailTask(AdMobAdapter adapter, LoadRequest request, LoadCallback callback)
	{
		this.adapter = adapter;
		this.request = request;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		this.adapter.untrackContext(this.request.getContext());
		this.callback.getDispatcher().dispatchNotFound();
	}
}
