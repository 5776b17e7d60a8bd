/*
 * Set as the banner view's ad listener by AdMobAdapter.createBanner; it turns the banner's
 * callbacks into LoadCallback dispatches and frees the request's context.
 */
package com.elbelor.sdk.adapter;

import com.elbelor.sdk.impression.AdImpression;
import com.elbelor.sdk.impression.LoadCallback;
import com.elbelor.sdk.impression.LoadRequest;

import java.util.ArrayList;

class BannerCallback extends com.google.android.gms.ads.a_2 {
	final AdMobAdapter adapter;
	final LoadRequest request;
	final LoadCallback callback;
	final AdImpression impression;

	BannerCallback(AdMobAdapter adapter, LoadRequest request, LoadCallback callback, AdImpression impression) {
		this.adapter = adapter;
		this.request = request;
		this.callback = callback;
		this.impression = impression;
	}

	@Override
	public void b() {
	}

	@Override
	public void a() {
		// A new list is built for each call and holds only this request's impression.
		ArrayList<AdImpression> impressions = new ArrayList<AdImpression>();

		impressions.add(impression);

		this.callback.getDispatcher().dispatchLoaded(impressions);
	}

	@Override
	public void c() {
		// Untracking lets the same context request a new banner.
		this.adapter.untrackContext(this.request.getContext());
	}

	@Override
	public void d() {
	}

	@Override
	public void a(int errorCode) {
		this.adapter.untrackContext(this.request.getContext());
		this.callback.getDispatcher().dispatchNotFound();
	}
}
