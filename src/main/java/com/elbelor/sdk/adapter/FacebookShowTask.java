package com.elbelor.sdk.adapter;

import android.app.Activity;

/**
 * Reposts showAd onto the main thread, where it passes the looper check.
 */
class FacebookShowTask
	implements Runnable
{
	final FacebookAdapter adapter;
	final Activity activity;
	final AdConfig adInfo;
	final AdQueue callback;

	FacebookShowTask( FacebookAdapter adapter, Activity activity, AdConfig adInfo, AdQueue callback )
	{
		this.adapter = adapter;
		this.activity = activity;
		this.adInfo = adInfo;
		this.callback = callback;
	}

	@Override
	public void run()
	{
		adapter.showAd( activity, adInfo, callback );
	}
}
