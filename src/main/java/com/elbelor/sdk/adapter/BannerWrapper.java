/*
 * Attaches an AdMobAdapter banner view to an AdContainer2 and forwards the container's lifecycle
 * events to it. onAdShown and onAdClosed call the view's a() and b(). onAdCompleted untracks the
 * view's context so a new banner can be made for it, then calls c() and marks the session
 * destroyed. Elapsed and duration come from the view's current ad size.
 */
package com.elbelor.sdk.adapter;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.elbelor.sdk.AdContainer2;
import com.elbelor.sdk.AdSession;
import com.elbelor.sdk.impression.AdEventListener;

import java.lang.ref.WeakReference;

class BannerWrapper implements AdEventListener {
	private WeakReference<com.google.android.gms.ads.g> bannerRef;

	private AdSession session;

	final AdMobAdapter adapter;
	final com.google.android.gms.ads.g banner;

	BannerWrapper(AdMobAdapter adapter, com.google.android.gms.ads.g adView) {
		this.adapter = adapter;
		this.banner = adView;
		this.bannerRef = new WeakReference<com.google.android.gms.ads.g>(adView);
	}

	@Override
	public void onAdEvent(AdContainer2 container, AdSession session) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

		// The view is added centred, at its own size, and only while the weak reference still
		// holds it.
		if (bannerRef.get() != null) container.addView(bannerRef.get(), params);

		this.session = session;

		if (session != null) session.onAttached();
	}

	@Override
	public void onAdShown() {
		if (bannerRef.get() != null) bannerRef.get().a();
	}

	@Override
	public void onAdClosed() {
		if (bannerRef.get() != null) bannerRef.get().b();
	}

	@Override
	public void onAdCompleted() {
		if (bannerRef.get() != null) {
			adapter.untrackContext(bannerRef.get().getContext());

			bannerRef.get().c();
		}

		// session is null if onAdEvent never ran or was given null; the view is still handled.
		if (session != null) session.onDestroyed();
	}

	@Override
	public int getElapsed() {
		// Returns 0 once the view has been collected.
		if (bannerRef.get() != null) return bannerRef.get().getAdSize().b();

		return 0;
	}

	@Override
	public int getDuration() {
		if (bannerRef.get() != null) return bannerRef.get().getAdSize().a();

		return 0;
	}
}
