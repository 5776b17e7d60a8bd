/*
 * Serves Facebook Audience Network interstitials and banners to the SDK. Interstitials sit in a
 * map keyed by the SDK key, which showAd, loadAd, isCached, getCachedAd and clearCache all share.
 * showAd either shows a loaded entry or creates, stores and loads a new one. Both showAd and
 * loadAd must run on the main looper; when called from another thread they re-post themselves
 * there through FacebookShowTask or AdLoadTask. Banners go through doLoadBanner, which refuses a
 * context that is already tracked.
 */
package com.elbelor.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.AdSize2;
import com.elbelor.sdk.ErrorType;
import com.elbelor.sdk.impression.AdImpression;
import com.elbelor.sdk.impression.LoadCallback;
import com.elbelor.sdk.impression.LoadRequest;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FacebookAdapter
    extends AdAdapter
{
	@Override
	public String getName()
	{
		return "facebook";
	}

	/**
	 * Holds one interstitial per key; an entry stays until clearCache removes and destroys it.
	 */
	private Map<String, CachedInterstitial> adsByPlacement = new HashMap<>();
	/**
	 * Contexts that currently own a banner from this adapter, held weakly so that a finished
	 * activity can still be collected.
	 */
	private List<WeakReference<Context>> contextRefs = new ArrayList<>();

	@Override
	public void showAd( Activity activity, AdConfig adInfo, AdQueue queue )
	{
		Looper looper = Looper.myLooper();

		// Looper.myLooper() is null on a thread without a looper, so such callers also take the
		// re-post branch below.
		if ( looper != null && looper.equals( Looper.getMainLooper() ) )
		{
			final String id = adInfo.getId();		// purpose to pass placement to facebook
			final String key = adInfo.getKey();			// purpose to pass key to AdManager

			if ( StringUtils.isNotEmpty( key ) && adsByPlacement.containsKey( key ) )
			{
				final CachedInterstitial cachedInterstitial = adsByPlacement.get( key );

				if ( null != cachedInterstitial )
				{
					// A stored ad that has not finished loading is reported as requested too soon
					// and stays in the map, so a later call can still show it.
					if ( cachedInterstitial.ad.isAdLoaded() )
					{
						AdManager.getInstance().notifyInterstitialShown( key );
						cachedInterstitial.ad.show();
						return;
					}
					else
					{
						AdManager.getInstance().reportShowError( activity, key, ErrorType.VPErrorTypeRequestedTooSoon );
						return;
					}
				}
			}

			// Reached when the key has no entry, or when the key is empty and the containsKey
			// check above was skipped; the new ad is stored, so the next showAd for the key finds
			// it in the map.
			final InterstitialAd interstitialAd = new InterstitialAd( activity, id );

			adsByPlacement.put( key, new CachedInterstitial( interstitialAd, adInfo ) );
			interstitialAd.setAdListener( new FacebookInterstitialListener( this, key, activity, queue, interstitialAd ) );
			interstitialAd.loadAd();
		}
		else
		{
			new Handler( Looper.getMainLooper() ).post( new FacebookShowTask( this, activity, adInfo, queue ) );
		}
	}

	@Override
	public void loadAd( Context context, AdConfig adInfo, AdQueue queue )
	{
		Looper looper = Looper.myLooper();

		if ( looper != null && looper.equals( Looper.getMainLooper() ) )
		{
			final String id = adInfo.getId();		// purpose to pass placement to facebook
			final String key = adInfo.getKey();			// purpose to pass key to AdManager

			if ( StringUtils.isNotEmpty( key ) && adsByPlacement.containsKey( key ) )
			{
				// An existing entry for the key is never replaced here, and the error is reported
				// with the placement id rather than the key.
				AdManager.getInstance().reportLoadError( id, ErrorType.VPErrorTypeCachedInterstitialExists );
			}
			else
			{
				final InterstitialAd interstitialAd = new InterstitialAd( context, id );

				adsByPlacement.put( key, new CachedInterstitial( interstitialAd, adInfo ) );
				interstitialAd.setAdListener( new InterstitialListener( this, key, context, queue, adInfo ) );

				interstitialAd.loadAd();
			}
		}
		else
		{
			new Handler( Looper.getMainLooper() ).post( new AdLoadTask( this, context, adInfo, queue ) );
		}
	}

	@Override
	public boolean isCached( String key, String id )
	{
		if ( StringUtils.isNotEmpty( key ) && adsByPlacement.containsKey( key ) )
		{
			CachedInterstitial cachedInterstitial = adsByPlacement.get( key );

			// Both the Facebook load state and the config's active flag must hold, so a stored ad
			// that is still loading counts as not cached.
			if ( cachedInterstitial.ad.isAdLoaded() && cachedInterstitial.config.isActive() )
			{
				return true;
			}
		}

		return false;
	}

	@Override
	public AdConfig getCachedAd( String key, String id )
	{
		CachedInterstitial cachedAd = adsByPlacement.get( key );
		return cachedAd != null ? cachedAd.config : null;
	}

	@Override
	public void clearCache( String key, String id )
	{
		// The id argument is not used: the entry is found by key alone and its ad is destroyed
		// after removal.
		CachedInterstitial cachedAd = adsByPlacement.remove( key );
		if ( cachedAd != null )
		{
			cachedAd.ad.destroy();
		}
	}

	private void trackContext( Context context )
	{
		contextRefs.add( new WeakReference<Context>( context ) );
	}

	/**
	 * Compares referents by identity, so only the very same Context object matches, and a cleared
	 * reference never matches a live context.
	 */
	private boolean isContextTracked( Context context )
	{
		for ( WeakReference<Context> ref : contextRefs )
		{
			if ( ref.get() == context )
			{
				return true;
			}
		}

		return false;
	}

	final void untrackContext( Context context )
	{
		for ( WeakReference<Context> ref : contextRefs )
		{
			if ( ref.get() == context )
			{
				contextRefs.remove( ref );
				// Stops right after the removal, because going on with the for-each over the
				// changed list would throw ConcurrentModificationException; only the first
				// matching reference is removed.
				break;
			}
		}
	}

	@Override
	public boolean canShow( Context context, String id, AdQueue queue )
	{
		return false;
	}

	@Override
	public void loadBanner( LoadRequest loadRequest, AdConfig adInfo, LoadCallback callback )
	{
		// Hands the work to SdkUtils.runOnMainThread through a BannerLoadTask built from the same
		// arguments.
		SdkUtils.runOnMainThread( new BannerLoadTask(this, loadRequest, adInfo, callback) );
	}

	void doLoadBanner( LoadRequest loadRequest, AdConfig adInfo, LoadCallback callback )
	{
		// A context that already holds a banner from this adapter gets not-found instead of a
		// second banner; untrackContext must run before that context can load again.
		if ( isContextTracked( loadRequest.getContext() ) )
		{
			callback.getDispatcher().dispatchNotFound();
			return;
		}

		AdSize size;
		// Only two SDK units map to Facebook sizes: AdSize2.BANNER becomes BANNER_HEIGHT_50 and
		// MEDIUM_RECTANGLE becomes RECTANGLE_HEIGHT_250. Any other unit gets not-found before the
		// context is tracked.
		if ( loadRequest.getAdUnit().equals( AdSize2.BANNER ) )
		{
			size = AdSize.BANNER_HEIGHT_50;
		}
		else if ( loadRequest.getAdUnit().equals( AdSize2.MEDIUM_RECTANGLE ) )
		{
			size = AdSize.RECTANGLE_HEIGHT_250;
		}
		else
		{
			callback.getDispatcher().dispatchNotFound();
			return;
		}

		// The context is tracked before the load starts, so a second request for it during loading
		// is refused as well.
		trackContext( loadRequest.getContext() );

		AdImpression impression = new AdImpression( loadRequest.getPlacementId(), loadRequest.getAdUnit() );

		AdView bannerView = new AdView( loadRequest.getContext(), adInfo.getId(), size );
		bannerView.setAdListener( new BannerListener( this, loadRequest, callback, impression ) );

		// The impression drives the banner view through an AdViewWrapper, while BannerListener
		// receives the load results for the callback.
		impression.setListener( new AdViewWrapper( this, bannerView, size  ) );
		bannerView.loadAd();
	}
}
