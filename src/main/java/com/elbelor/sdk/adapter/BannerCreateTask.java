/*
 * Runnable that AdMobAdapter.loadBanner posts to the main thread; it only calls createBanner with
 * the captured request, config and callback.
 */
package com.elbelor.sdk.adapter;

import com.elbelor.sdk.impression.LoadCallback;
import com.elbelor.sdk.impression.LoadRequest;

class BannerCreateTask implements Runnable {
	final AdMobAdapter adapter;
	final LoadRequest request;
	final AdConfig config;
	final LoadCallback callback;

	BannerCreateTask(AdMobAdapter adapter, LoadRequest request, AdConfig config, LoadCallback callback) {
		this.adapter = adapter;
		this.request = request;
		this.config = config;
		this.callback = callback;
	}

	@Override
	public void run() {
		this.adapter.createBanner(this.request, this.config, this.callback);
	}
}
