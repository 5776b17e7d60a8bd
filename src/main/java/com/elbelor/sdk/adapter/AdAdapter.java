/*
 * Base type for ad network adapters, plus two static waterfall steps that walk an AdQueue for
 * interstitials. Each step polls the next AdConfig and hands it to that config's own adapter. Once
 * the queue is drained, it either schedules a background task or reports a failure to AdManager.
 * The failure callbacks in AdMobAdapter call these same static methods again, so one queue is
 * consumed config by config until a request succeeds or nothing is left.
 */
package com.elbelor.sdk.adapter;

import android.app.Activity;
import android.content.Context;

import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.ErrorType;
import com.elbelor.sdk.impression.AdImpression;
import com.elbelor.sdk.impression.LoadCallback;
import com.elbelor.sdk.impression.LoadRequest;
import com.elbelor.sdk.util.SdkUtils;

import java.util.ArrayList;

public abstract class AdAdapter
{
	/**
	 * Each call removes at most one config from the head of the queue, so repeated calls from
	 * failure callbacks move down the waterfall.
	 */
	public static void showInterstitial(Activity activity, String placementId, AdQueue queue)
	{
		AdConfig ad = queue.pollAd();

		if (ad == null) {
			ArrayList<AdImpression> listeners = queue.getListeners();

			// An empty queue that still has listeners is passed on to a background
			// ShowInterstitialTask instead of failing; the empty-interstitial error is reported
			// only when there are no listeners.
			if (!listeners.isEmpty()) {
				SdkUtils.runInBackground(new ShowInterstitialTask(placementId, listeners, activity));
			} else {
				AdManager.getInstance().onInterstitialFailed(activity, placementId, ErrorType.VPErrorTypeEmptyInterstitial);
			}
		} else {
			AdAdapter adapter = ad.getAdapter();

			adapter.showAd(activity, ad, queue);
		}
	}

	public static void loadInterstitial(Context context, String placementId, AdQueue queue)
	{
		AdConfig ad = queue.pollAd();

		if (ad == null) {
			ArrayList<AdImpression> listeners = queue.getListeners();

			if (!listeners.isEmpty()) {
				// Unlike showInterstitial, this hands the whole queue to ShowCachedTask, not just
				// its listeners, and failure is reported through onCacheFailed.
				SdkUtils.runInBackground(new ShowCachedTask(context, placementId, queue));
			} else {
				AdManager.getInstance().onCacheFailed(placementId, ErrorType.VPErrorTypeEmptyInterstitial);
			}
		} else {
			AdAdapter adapter = ad.getAdapter();

			adapter.loadAd(context, ad, queue);
		}
	}

	public abstract String getName();
	public abstract void loadAd(Context context, AdConfig ad, AdQueue queue);
	public abstract void showAd(Activity activity, AdConfig ad, AdQueue queue);
	public abstract boolean canShow(Context context, String placementId, AdQueue queue);

	/**
	 * AdMobAdapter keys these cache methods by placementId alone and does not read adUnit.
	 */
	public abstract boolean isCached(String placementId, String adUnit);
	public abstract AdConfig getCachedAd(String placementId, String adUnit);
	public abstract void clearCache(String placementId, String adUnit);

	public abstract void loadBanner(LoadRequest loadRequest, AdConfig adConfig, LoadCallback callback);
}
