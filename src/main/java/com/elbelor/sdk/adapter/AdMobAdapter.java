/*
 * Serves interstitials and banners through the Google Mobile Ads classes. It keeps one
 * interstitial entry per config key in ads and one banner per context in contexts. Calls to showAd
 * and loadAd made off the main thread re-post themselves, so both methods do their map work on the
 * main thread. Each request gets a callback that reports to AdManager and, on failure, removes the
 * entry and moves to the next config in the AdQueue. Banners are built in createBanner through
 * BannerCreateTask, and their context is released again through untrackContext.
 */
package com.elbelor.sdk.adapter;

import android.app.Activity;
import android.content.Context;

import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.AdSdk;
import com.elbelor.sdk.ErrorType;
import com.elbelor.sdk.impression.AdImpression;
import com.elbelor.sdk.impression.LoadCallback;
import com.elbelor.sdk.impression.LoadRequest;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class AdMobAdapter extends AdAdapter
{
	/**
	 * Weak references, so a tracked context can still be garbage collected; lookups compare with
	 * ==.
	 */
	private List<WeakReference<Context>> contexts;

	/**
	 * An entry is stored as soon as a request starts, not only after a callback fires.
	 */
	private Map<String, CachedAd> ads;

	AdMobAdapter()
	{
		this.ads = new HashMap<String, CachedAd>();
		this.contexts = new ArrayList<WeakReference<Context>>();
	}

	void removeAd(String placementId)
	{
		this.ads.remove(placementId);
	}

	@Override
	public String getName()
	{
		return "adx";
	}

	@Override
	public void showAd(final Activity activity, final AdConfig ad, final AdQueue queue)
	{
		// Re-posts the same call on the main thread and returns, so the rest of the method runs
		// only there.
		if (!SdkUtils.isMainThread()) {
			SdkUtils.runOnMainThread(new InterstitialShowTask(this, activity, ad, queue));

			return;
		}

		final String placementId = ad.getId();
		final String key = ad.getKey();

		// An entry that already exists for the key is reused instead of creating a second
		// interstitial. If its a() check passes, it is shown. If a() fails and b() passes, the
		// caller gets requested-too-soon. In every case the method returns.
		if (StringUtils.isNotEmpty(key) && this.ads.containsKey(key)) {
			CachedAd old = this.ads.get(key);

			if (old != null) {
				if (old.interstitial.a()) {
					AdManager.getInstance().onInterstitialWillShow(key);

					old.interstitial.c();
				} else {
					if (old.interstitial.b()) {
						AdManager.getInstance().onInterstitialFailed(activity, key, ErrorType.VPErrorTypeRequestedTooSoon);
					}
				}

				return;
			}
		}

		final com.google.android.gms.ads.j interstitial = new com.google.android.gms.ads.j(activity);

		// Storing the entry before the request is sent means a second showAd for this key during
		// the request takes the reuse branch above.
		this.ads.put(key, new CachedAd(interstitial, ad));

		interstitial.a(placementId);
		interstitial.a(new InterstitialCallback(this, key, activity, queue, interstitial));

		final com.google.android.gms.ads.e builder = buildRequest(ad);

		try {
			// A synchronous exception goes through a posted RetryShowTask, so the fallback runs
			// after this call has returned.
			interstitial.a(builder.a());
		} catch (Exception e) {
			SdkUtils.runOnMainThreadDelayed(new RetryShowTask(this, activity, key, queue), 0);
		}
	}

	@Override
	public void loadAd(final Context context, final AdConfig ad, final AdQueue queue)
	{
		if (!SdkUtils.isMainThread()) {
			SdkUtils.runOnMainThread(new ContextLoadTask(this, context, ad, queue));

			return;
		}

		final String placementId = ad.getId();
		final String key = ad.getKey();

		// Unlike showAd, any existing entry for the key fails the cache request outright, whatever
		// its state.
		if (StringUtils.isNotEmpty(key) && this.ads.containsKey(key)) {
			AdManager.getInstance().onCacheFailed(placementId, ErrorType.VPErrorTypeCachedInterstitialExists);

			return;
		}

		final com.google.android.gms.ads.j interstitial = new com.google.android.gms.ads.j(context);

		this.ads.put(key, new CachedAd(interstitial, ad));

		interstitial.a(placementId);
		interstitial.a(new ContextInterstitialCallback(this, key, context, queue, ad));

		final com.google.android.gms.ads.e builder = buildRequest(ad);

		try {
			interstitial.a(builder.a());
		} catch (Exception e) {
			SdkUtils.runOnMainThreadDelayed(new ContextRetryTask(this, context, key, queue), 0);
		}
	}

	@Override
	public boolean isCached(String placementId, String adUnit)
	{
		// True only when the entry passes its a() check and its config passes AdConfig.isActive;
		// adUnit is not read.
		if (StringUtils.isNotEmpty(placementId) && this.ads.containsKey(placementId)) {
			CachedAd ad = this.ads.get(placementId);

			if (ad.interstitial.a()) {
				if (ad.config.isActive()) return true;
			}
		}

		return false;
	}

	@Override
	public boolean canShow(Context context, String placementId, AdQueue queue)
	{
		return false;
	}

	@Override
	public AdConfig getCachedAd(String placementId, String adUnit)
	{
		// Returns the config without the checks that isCached makes.
		CachedAd ad = this.ads.get(placementId);

		return ad != null ? ad.config : null;
	}

	@Override
	public void clearCache(String placementId, String adUnit)
	{
		this.ads.remove(placementId);
	}

	private void trackContext(Context context)
	{
		this.contexts.add(new WeakReference<Context>(context));
	}

	private boolean isTracked(Context context)
	{
		for (WeakReference<Context> ref : this.contexts) {
			if (ref.get() == context) return true;
		}

		return false;
	}

	/**
	 * Removes only the first matching reference; the break also stops iteration right after the
	 * list has been changed, which a for-each loop would not allow to continue.
	 */
	final void untrackContext(final Context context)
	{
		for (WeakReference<Context> ref : this.contexts) {
			if (ref.get() == context) {
				this.contexts.remove(ref);

				break;
			}
		}
	}

	@Override
	public void loadBanner(LoadRequest loadRequest, AdConfig adConfig, LoadCallback callback) {
		// Always posted, even when already on the main thread, so createBanner runs after this
		// call has returned.
		SdkUtils.runOnMainThread(new BannerCreateTask(this, loadRequest, adConfig, callback));
	}

	private com.google.android.gms.ads.e buildRequest(AdConfig ad)
	{
		com.google.android.gms.ads.e builder = new com.google.android.gms.ads.e();

		Map<String, String> options = AdSdk.getUserInfo();

		if (options != null) {
			// Gender and birth are optional; any gender other than M or F, including a missing
			// one, is sent as 0.
			String gender = options.get("gender");

			// 1 = male, 2 = female, 0 = unknown
			if (StringUtils.equalsIgnoreCase(gender, "M")) {
				builder.a(1);
			} else if (StringUtils.equalsIgnoreCase(gender, "F")) {
				builder.a(2);
			} else {
				builder.a(0);
			}

			String birthday = options.get("birth");

			// Greedy digits backtrack so that the last four digits become month and day: 19850704
			// gives 1985, 7 and 4, and 850704 gives 85, 7 and 4. Any non-digit makes matches()
			// fail, and the date is skipped.
			if (StringUtils.isNotEmpty(birthday) && birthday.length() >= 6) {
				Pattern pattern = Pattern.compile("^(\\d+)(\\d{2})(\\d{2})");
				Matcher matcher = pattern.matcher(birthday);

				if (matcher.matches()) {
					int year = Integer.parseInt(matcher.group(1));
					int month = Integer.parseInt(matcher.group(2));
					int day = Integer.parseInt(matcher.group(3));

					// Calendar months are zero-based
					GregorianCalendar date = new GregorianCalendar(year, month - 1, day);

					builder.a(date.getTime());
				}
			}
		}

		// Passes the passback's children-directed flag.
		builder.a(ad.isChildDirected());

		return builder;
	}

	/**
	 * Allows one banner per context at a time. A second request for a tracked context gets
	 * dispatchNotFound immediately. The context stays tracked until BannerCallback, BannerFailTask
	 * or BannerWrapper calls untrackContext.
	 */
	void createBanner(final LoadRequest loadRequest, AdConfig adConfig, final LoadCallback callback) {
		final Context context = loadRequest.getContext();

		if (isTracked(context)) {
			callback.getDispatcher().dispatchNotFound();

			return;
		} else {
			trackContext(context);
		}

		final com.google.android.gms.ads.f adSize;

		// Four exact size pairs map to static instances of the size class. Any other pair, for
		// example 468x60, or 0x0 when neither the config nor its ad unit gives a size, builds a
		// custom size.
		if (adConfig.getWidth() == 320 && adConfig.getHeight() == 50) {
			adSize = com.google.android.gms.ads.f.a;
		} else if (adConfig.getWidth() == 320 && adConfig.getHeight() == 100) {
			adSize = com.google.android.gms.ads.f.c;
		} else if (adConfig.getWidth() == 300 && adConfig.getHeight() == 250) {
			adSize = com.google.android.gms.ads.f.e;
		} else if (adConfig.getWidth() == 728 && adConfig.getHeight() == 90) {
			adSize = com.google.android.gms.ads.f.d;
		} else {
			adSize = new com.google.android.gms.ads.f(adConfig.getWidth(), adConfig.getHeight());
		}

		final AdImpression impression = new AdImpression(loadRequest.getPlacementId(), loadRequest.getAdUnit());
		final com.google.android.gms.ads.g bannerView = new com.google.android.gms.ads.g(context);

		bannerView.setAdSize(adSize);
		bannerView.setAdUnitId(adConfig.getId());
		bannerView.setAdListener(new BannerCallback(this, loadRequest, callback, impression));
		// The impression handed to the load callback carries a BannerWrapper, which later attaches
		// this view to a container and destroys it.
		impression.setListener(new BannerWrapper(this, bannerView));

		com.google.android.gms.ads.e builder = buildRequest(adConfig);

		try {
			bannerView.a(builder.a());
		} catch (Exception e) {
			// A synchronous failure goes through a posted BannerFailTask, which also untracks the
			// context so that context can request another banner.
			SdkUtils.runOnMainThreadDelayed(new BannerFailTask(this, loadRequest, callback), 0);
		}
	}
}
