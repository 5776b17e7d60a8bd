package com.elbelor.sdk.adapter;

import com.facebook.ads.AdListener;
import com.elbelor.sdk.impression.AdImpression;
import com.elbelor.sdk.impression.LoadCallback;
import com.elbelor.sdk.impression.LoadRequest;

/**
 * Keeps the request, callback and impression together so banner events can be reported against
 * them.
 */
class BannerListener implements AdListener
{
	final FacebookAdapter provider;
	final LoadRequest request;
	final LoadCallback callback;
	final AdImpression impression;

	BannerListener(FacebookAdapter provider, LoadRequest request, LoadCallback callback, AdImpression impression)
	{
		this.provider = provider;
		this.request = request;
		this.callback = callback;
		this.impression = impression;
	}
}
