/*
 * An ordered list of AdConfig entries, consumed from the front by pollAd, plus the listeners that
 * AdAdapter falls back on once the list is empty. Only the no-argument constructor marks the queue
 * cacheable, which isFresh reports.
 */
package com.elbelor.sdk.adapter;

import com.elbelor.sdk.impression.AdImpression;

import java.util.ArrayList;
import java.util.List;

public class AdQueue
{
	private List<AdConfig> ads;
	private ArrayList<AdImpression> listeners;

	private boolean cacheable;

	public AdQueue()
	{
		this.ads = new ArrayList<AdConfig>();
		this.listeners = new ArrayList<AdImpression>();
		this.cacheable = true;
	}

	public AdQueue(List<AdConfig> ads, ArrayList<AdImpression> listeners)
	{
		// Keeps the caller's lists themselves, so pollAd removes entries from the caller's list.
		this.ads = ads;
		this.listeners = listeners;
		this.cacheable = false;
	}

	public boolean isEmpty()
	{
		return this.ads.isEmpty();
	}

	public boolean isFresh()
	{
		return this.cacheable;
	}

	AdConfig pollAd()
	{
		if (!this.ads.isEmpty()) {
			return this.ads.remove(0);
		}

		return null;
	}

	ArrayList<AdImpression> getListeners()
	{
		return this.listeners;
	}
}
