/*
 * Runnable that calls FacebookAdapter.doLoadBanner with the captured request, config and callback,
 * so a banner load can be posted to run later.
 */
package com.elbelor.sdk.adapter;

import com.elbelor.sdk.impression.LoadCallback;
import com.elbelor.sdk.impression.LoadRequest;

class BannerLoadTask implements Runnable
{
	final FacebookAdapter provider;
	final LoadRequest request;
	final AdConfig config;
	final LoadCallback callback;

	BannerLoadTask(FacebookAdapter provider, LoadRequest request, AdConfig config, LoadCallback callback)
	{
		this.provider = provider;
		this.request = request;
		this.config = config;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		this.provider.doLoadBanner(this.request, this.config, this.callback);
	}
}
