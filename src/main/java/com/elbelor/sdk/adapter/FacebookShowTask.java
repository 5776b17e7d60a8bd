/*
 * Runnable that FacebookAdapter.showAd posts to the main looper when it is called off that looper;
 * run() calls showAd again with the same arguments, which then take the main-thread branch.
 */
package com.elbelor.sdk.adapter;

import android.app.Activity;

class FacebookShowTask
	implements Runnable
{
	final FacebookAdapter adapter;
	final Activity activity;
	final AdConfig adInfo;
	final AdQueue queue;

	FacebookShowTask( FacebookAdapter adapter, Activity activity, AdConfig adInfo, AdQueue queue )
	{
		this.adapter = adapter;
		this.activity = activity;
		this.adInfo = adInfo;
		this.queue = queue;
	}

	@Override
	public void run()
	{
		adapter.showAd( activity, adInfo, queue );
	}
}
