/*
 * Holds one mediation entry: the adapter that serves it, the id sent to the network, a cache key,
 * size, reward, targeting flags, string extras and an optional activity window. Adapters read id
 * and key when requesting, width and height when sizing banners, and isActive to decide whether a
 * cached interstitial still counts. isValid needs an adapter, a non-empty id and an ad unit;
 * neither constructor checks this.
 */
package com.elbelor.sdk.adapter;

import com.elbelor.sdk.AdSize2;
import com.elbelor.sdk.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public final class AdConfig
{
    private String tag;
    private AdAdapter adapter;
	private AdSize2 adUnit;
    private String id;
	/**
	 * Cache key used by AdMobAdapter to index its ads map; it can differ from id, which is what
	 * gets sent as the network ad unit id.
	 */
	private String key;

	private boolean childDirected;
	private boolean test;

	/**
	 * Created lazily by the first accepted putExtra, so it stays null until then.
	 */
	private Map<String, String> extras;

	private int width;
	private int height;
	private String rewardName;
	private int rewardAmount;

	/**
	 * Epoch milliseconds; zero or a negative value turns off the expiry check in isActive.
	 */
	private long startTime;
	private long duration;

	public AdConfig() {
		this.startTime = 0;
		this.duration = 0;
	}

	public AdConfig(AdAdapter adapter, String placementId, AdSize2 adUnit) {
		this.startTime = 0;
		this.duration = 0;

		this.adapter = adapter;
		this.id = placementId;
		// The key defaults to the placement id, so by default the cache is indexed by the same
		// value that is sent to the network.
		this.key = placementId;
		this.adUnit = adUnit;
	}

	public AdAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(AdAdapter adapter) {
		this.adapter = adapter;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public AdSize2 getAdUnit() {
		return adUnit;
	}

	public void setAdUnit(AdSize2 adUnit) {
		this.adUnit = adUnit;
	}

	public boolean isValid() {
		return this.adapter != null && StringUtils.isNotEmpty(this.id) && this.adUnit != null;
	}

	public void setTest(boolean test) {
		this.test = test;
	}

	/**
	 * Returns the children-directed flag; setTest has no effect on this result.
	 */
	boolean isChildDirected() {
		return this.childDirected;
	}

	public void setChildDirected(boolean childDirected) {
		this.childDirected = childDirected;
	}

	public void setTag(String tag) { this.tag = tag; }

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	int getWidth() {
		// An explicit width wins; 0 falls back to the ad unit, or 0 if there is none.
		return this.width != 0 ? this.width : (this.adUnit == null ? 0 : this.adUnit.getWidth());
	}

	int getHeight() {
		// Same fallback rule as getWidth: height 0 with an ad unit 50 high gives 50.
		return this.height != 0 ? this.height : (this.adUnit == null ? 0 : this.adUnit.getHeight());
	}

	public void setReward(String name, int amount) {
		this.rewardName = name;
		this.rewardAmount = amount;
	}

	String getRewardName() {
		return rewardName;
	}

	int getRewardAmount() {
		return rewardAmount;
	}

	public void putExtra(String key, String value) {
		// An empty key or a null value is dropped silently, so getExtra returns null for it.
		if (StringUtils.isEmpty(key) || value == null) return;

		if (this.extras == null) this.extras = new HashMap<String, String>();

		this.extras.put(key, value);
	}

	String getExtra(String key) {
		if (StringUtils.isEmpty(key) || this.extras == null) return null;

		return this.extras.get(key);
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * Example: startTime 10000 and duration 5000 give active at now 14999; at now 15000, 10000 +
	 * 5000 <= 15000, so the entry is inactive.
	 */
	public boolean isActive() {
		boolean active = true;

		if (this.startTime > 0) {
			long now = System.currentTimeMillis();

			if (this.startTime <= 0 || this.startTime + this.duration <= now) active = false;
		}

		return active;
	}
}
