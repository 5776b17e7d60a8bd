/*
 * Adapts a Facebook AdView to AdEventListener. When the event arrives, the view is added centred
 * to the container and the session is marked attached. On completion, the view's context is
 * untracked in FacebookAdapter, the view is destroyed and the session is told. The view is held
 * both strongly in view and weakly in viewRef, and the event methods read only viewRef. Elapsed
 * and duration return the AdSize width and height.
 */
package com.elbelor.sdk.adapter;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.elbelor.sdk.AdContainer2;
import com.elbelor.sdk.AdSession;
import com.elbelor.sdk.impression.AdEventListener;

import java.lang.ref.WeakReference;

class AdViewWrapper implements AdEventListener
{
	private WeakReference<AdView> viewRef;

	private AdSession session;

	final FacebookAdapter owner;
	final AdView view;
	final AdSize size;

	AdViewWrapper(FacebookAdapter provider, AdView adView, AdSize adSize)
	{
		this.owner = provider;
		this.view = adView;
		this.size = adSize;
		this.viewRef = new WeakReference<AdView>(adView);
	}

	@Override
	public void onAdEvent(AdContainer2 container, AdSession session)
	{
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

		if (viewRef.get() != null) container.addView(viewRef.get(), params);

		this.session = session;

		if (session != null) session.onAttached();
	}

	@Override
	public void onAdShown()
	{
	}

	@Override
	public void onAdClosed()
	{
	}

	@Override
	public void onAdCompleted()
	{
		if (viewRef.get() != null) {
			owner.untrackContext(viewRef.get().getContext());

			viewRef.get().destroy();
		}

		// session is still null if onAdEvent never ran or was given null; in that case only the
		// view is handled.
		if (session != null) session.onDestroyed();
	}

	@Override
	public int getElapsed()
	{
		return size.getWidth();
	}

	@Override
	public int getDuration()
	{
		return size.getHeight();
	}
}
