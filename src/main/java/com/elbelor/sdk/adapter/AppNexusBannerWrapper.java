/*
 * Bridges an AppNexus BannerAdView to the SDK's ad event callbacks. onAdEvent places the banner in
 * the given container and starts the session. The shown and closed events resume and pause the
 * view, and completion destroys it and finishes the session. The view is reached through a weak
 * reference, so each callback first checks that it is still there and otherwise leaves the view
 * alone.
 */
package com.elbelor.sdk.adapter;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.appnexus.opensdk.BannerAdView;
import com.elbelor.sdk.AdContainer2;
import com.elbelor.sdk.AdSession;
import com.elbelor.sdk.impression.AdEventListener;

import java.lang.ref.WeakReference;

class AppNexusBannerWrapper implements AdEventListener
{
	final AppNexusAdapter adapter;
	final BannerAdView bannerView;
	/**
	 * Weak handle that every callback uses; the strong bannerView field above keeps the view
	 * reachable for as long as this wrapper lives.
	 */
	private WeakReference<BannerAdView> bannerViewRef;

	private AdSession session;

	AppNexusBannerWrapper( AppNexusAdapter adapter, BannerAdView bannerView )
	{
		this.adapter = adapter;
		this.bannerView = bannerView;
		this.bannerViewRef = new WeakReference<BannerAdView>( this.bannerView );
	}
	
	@Override
	public void onAdEvent(AdContainer2 container, AdSession session)
	{
		// Wrap-content, centred layout params, used only when the view is added to the container
		// below.
		final FrameLayout.LayoutParams adLayout = new FrameLayout.LayoutParams( FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER );
			
		// A view under another parent is detached from it first; a view with no parent is attached.
		if ( bannerViewRef.get() != null )
		{
			if ( bannerViewRef.get().getParent() != null )
			{
				if ( bannerViewRef.get().getParent() != container )
				{
					((ViewGroup) bannerViewRef.get().getParent()).removeView( bannerViewRef.get() );
				}
			}

			// The parent is read again after the removal above, so a view just taken from another
			// parent is attached here, while a view already in this container stays where it is.
			if ( bannerViewRef.get().getParent() == null )
			{
				container.addView( bannerViewRef.get(), adLayout );
			}
		}
				
		// Kept so that onAdCompleted finishes the same session that was started here.
		this.session = session;
		
		if ( null != session )
		{
			session.onStart();
		}
	}
	
	@Override
	public void onAdShown()
	{
		if ( bannerViewRef.get() != null )
		{
			bannerViewRef.get().activityOnResume();
		}
	}

	@Override
	public void onAdClosed()
	{
		if ( bannerViewRef.get() != null )
		{
			bannerViewRef.get().activityOnPause();
		}
	}

	@Override
	public void onAdCompleted()
	{
		if ( bannerViewRef.get() != null )
		{
			bannerViewRef.get().activityOnDestroy();
		}
		
		if ( null != session )
		{
			session.onFinish();
		}
	}

	@Override
	public int getElapsed()
	{
		return bannerViewRef.get() != null ? bannerViewRef.get().getAdWidth() : 0;
	}

	@Override
	public int getDuration()
	{
		return bannerViewRef.get() != null ? bannerViewRef.get().getAdHeight() : 0;
	}
}
