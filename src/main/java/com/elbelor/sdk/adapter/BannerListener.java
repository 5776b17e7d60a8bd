/*
 * Facebook AdListener for a banner load. A successful load hands the request's single impression
 * to the callback's dispatcher as a one-item list, and an error frees the context and reports not
 * found.
 */
package com.elbelor.sdk.adapter;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.elbelor.sdk.impression.AdImpression;
import com.elbelor.sdk.impression.LoadCallback;
import com.elbelor.sdk.impression.LoadRequest;

import java.util.ArrayList;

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

	@Override
	public void onAdLoaded(Ad ad)
	{
		// A fresh list is built for each load and holds only this request's impression.
		ArrayList<AdImpression> impressions = new ArrayList<AdImpression>();

		impressions.add(impression);

		this.callback.getDispatcher().dispatchLoaded(impressions);
	}

	@Override
	public void onError(Ad ad, AdError error)
	{
		// Frees the context, so another banner can be created for it.
		this.provider.untrackContext(this.request.getContext());
		this.callback.getDispatcher().dispatchNotFound();
	}
}
