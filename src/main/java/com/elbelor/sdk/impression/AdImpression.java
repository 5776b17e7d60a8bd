/*
 * Represents one loaded ad for a placement, with its identifiers, template, asset requests,
 * orientation support, display options and availability rules, and is passed between components as
 * a Parcelable. Work submitted through runWhenReady is queued until flushPending marks the
 * impression ready; from then on, queued and later actions are posted to the main thread.
 * isAvailable combines an externally set lifetime with the creation time stamped at construction.
 * The parcel constructor reads fields in the exact order writeToParcel writes them, nesting
 * AdSize2 and AdDisplayOptions behind presence flags.
 */
package com.elbelor.sdk.impression;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbelor.sdk.AdSize2;
import com.elbelor.sdk.util.SdkUtils;

import java.util.ArrayList;

public class AdImpression implements Parcelable {
	private String contentSeq;
	private String placementId;
	private String impId;
	private String template;
	private String campaignId;
	private AdEventListener listener;
	/**
	 * Returned by reference from getAssetRequests, so callers add to or change this list directly.
	 */
	private ArrayList<AssetRequest> assetRequests = new ArrayList<>();

	public boolean supportsLandscape;
	public boolean supportsPortrait;
	private String askOnClick;

	public void setSupportsLandscape(boolean supportsLandscape) {
		this.supportsLandscape = supportsLandscape;
	}

	public void setSupportsPortrait(boolean supportsPortrait) {
		this.supportsPortrait = supportsPortrait;
	}

	public String getAskOnClick() {
		return askOnClick;
	}

	public void setAskOnClick(String askOnClick) {
		this.askOnClick = askOnClick;
	}

	private boolean showStatusBar;

	public boolean isShowStatusBar() {
		return showStatusBar;
	}

	public void setShowStatusBar(boolean showStatusBar) {
		this.showStatusBar = showStatusBar;
	}

	private boolean allowClickSimulation;

	public void setAllowClickSimulation(boolean allowClickSimulation) {
		this.allowClickSimulation = allowClickSimulation;
	}

	/**
	 * Starts false; ImpressionLoader.notifyLoaded sets it on each loaded impression, and it
	 * decides availability only when lifetime is not positive.
	 */
	protected boolean valid = false;
	private AdSize2 adUnit;

	/**
	 * Neither ready nor pendingActions is written to the parcel, so a rebuilt impression starts
	 * not ready with an empty queue.
	 */
	private boolean ready;
	private ArrayList<Runnable> pendingActions = new ArrayList<>();

	private AdDisplayOptions displayOptions;

	/**
	 * Defaults to AdClose; setCloseType also maps null or unknown strings to AdClose, so this
	 * field is never null for writeToParcel.
	 */
	private CloseType closeType = CloseType.AdClose;
	private ImpressionType impressionType = ImpressionType.None;

	public void setImpId(String impId) {
		this.impId = impId;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getContentSeq() {
		return contentSeq;
	}

	public void setContentSeq(String contentSeq) {
		this.contentSeq = contentSeq;
	}

	public String getPlacementId() {
		return placementId;
	}

	public String getCampaignId() {
		return campaignId;
	}

	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	public ArrayList<AssetRequest> getAssetRequests() {
		return assetRequests;
	}

	/**
	 * An impression with a positive lifetime expires once createdAt plus lifetime passes; with
	 * lifetime 0 or less it is available once valid. Example: createdAt 1000, lifetime 500 stays
	 * available until the clock reaches 1500.
	 */
	public boolean isAvailable() {
		boolean available = true;

		final long currentTime = System.currentTimeMillis();
		// With a positive lifetime the valid flag is ignored, so an impression never marked valid
		// still reports available until it expires.
		if (lifetime > 0) {
			available = (createdAt + lifetime > currentTime);
		} else {
			available = valid;
		}

		return available;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	private ArrayList<AssetRequest> sharedAssets = new ArrayList<>();
	
	public ArrayList<AssetRequest> getSharedAssets() {
		return sharedAssets;
	}

	public void setSharedAssets(ArrayList<AssetRequest> sharedAssets) {
		this.sharedAssets = sharedAssets;
	}

	private int rotatedAngle;
	
	public int getRotatedAngle() {
		return rotatedAngle;
	}
	
	public void setRotatedAngle(int rotatedAngle) {
		this.rotatedAngle = rotatedAngle;
	}
	
	public AdSize2 getAdUnit() {
		return adUnit;
	}

	/**
	 * Field initializers run first, so createdAt is briefly the current time before the parcel
	 * value overwrites it; the rebuilt copy therefore keeps the original creation time. The nested
	 * AdDisplayOptions reads its own fields from this same parcel, so its read order must also
	 * stay in step.
	 */
	protected AdImpression(Parcel in) {
		supportsLandscape = in.readInt() == 1;
		supportsPortrait = in.readInt() == 1;
		
		rotatedAngle = in.readInt();
		
		contentSeq = in.readString();
		placementId = in.readString();
		template = in.readString();
		campaignId = in.readString();
		valid = in.readInt() == 1;

		// Lists are read back in the order written, asset requests then shared assets, each
		// element rebuilt with AssetRequest's class loader.
		assetRequests = new ArrayList<>();
		in.readList(assetRequests, AssetRequest.class.getClassLoader());
		
		sharedAssets = new ArrayList<>();
		in.readList(sharedAssets, AssetRequest.class.getClassLoader());
		
		// A flag of 1 precedes each optional nested object; 0 means the field was null and it
		// stays null here.
		if (in.readInt() == 1) {
			adUnit = AdSize2.readFrom(in);
		}

		if (in.readInt() == 1) {
			displayOptions = new AdDisplayOptions(in);
		}

		closeType = CloseType.fromValue(in.readString());
		askOnClick = in.readString();
		showStatusBar = in.readInt() == 1;
		allowClickSimulation = in.readInt() == 1;
		createdAt = in.readLong();
		lifetime = in.readLong();
	}

	/**
	 * Sets ready before draining, so any runWhenReady call from now on posts straight to the main
	 * thread; queued actions are posted in insertion order and the queue is then cleared.
	 */
	public void flushPending() {
		ready = true;

		for (Runnable pending : pendingActions) {
			SdkUtils.runOnMainThread(pending);
		}
		pendingActions.clear();
	}

	/**
	 * Example: two calls before flushPending and one after give three posts, the first two made
	 * when flushPending runs and the third made immediately.
	 */
	public void runWhenReady(Runnable r) {
		if (ready) {
			SdkUtils.runOnMainThread(r);
		} else {
			pendingActions.add(r);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(supportsLandscape ? 1 : 0);
		dest.writeInt(supportsPortrait ? 1 : 0);
		
		dest.writeInt(rotatedAngle);

		dest.writeString(contentSeq);
		dest.writeString(placementId);
		dest.writeString(template);
		dest.writeString(campaignId);
		dest.writeInt(valid ? 1 : 0);
		dest.writeList(assetRequests);
		dest.writeList(sharedAssets);

		// Presence flag for the optional adUnit, matched by the readInt check in the parcel
		// constructor.
		dest.writeInt(adUnit != null ? 1 : 0);
		
		if (adUnit != null) {
			adUnit.writeTo(dest);
		}

		dest.writeInt(displayOptions != null ? 1 : 0);
		if (displayOptions != null) {
			displayOptions.writeToParcel(dest, flags);
		}

		// closeType is sent as its string value and restored through CloseType.fromValue when
		// read.
		dest.writeString(closeType.getValue());
		dest.writeString(askOnClick);
		dest.writeInt(showStatusBar ? 1 : 0);
		dest.writeInt(allowClickSimulation ? 1 : 0);
		// createdAt and lifetime come last, so isAvailable on a rebuilt copy measures from the
		// original creation time.
		dest.writeLong(createdAt);
		dest.writeLong(lifetime);
	}

	public static final Creator<AdImpression> CREATOR = new AdImpressionCreator();

	public void setDisplayOptions(AdDisplayOptions options) {
		displayOptions = options;
	}

	public AdDisplayOptions getDisplayOptions() {
		return displayOptions;
	}

	public void setCloseType(String closeType) {
		this.closeType = CloseType.fromValue(closeType);
	}

	/**
	 * True only for ad_not_close; ad_close, app_close and any unknown value all count as closable.
	 */
	public boolean isNotClosable() {
		return closeType == CloseType.AdNotClose;
	}

	public AdImpression() {
	}

	public AdImpression(String placementId, AdSize2 adUnit) {
		this.placementId = placementId;
		this.adUnit = adUnit;
	}

	public void setListener(AdEventListener listener) {
		this.listener = listener;
	}

	public AdEventListener getListener() {
		return listener;
	}

	/**
	 * Equality uses placementId alone; an impression with a null placementId equals nothing, not
	 * even itself. hashCode is not overridden to match.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof AdImpression) {
			AdImpression target = (AdImpression) o;
			return getPlacementId() != null && getPlacementId().equals(target.getPlacementId());
		} else {
			return false;
		}
	}

	public void setImpressionType(ImpressionType impressionType) {
		this.impressionType = impressionType;
	}

	/**
	 * True for New and Embed; None, the default, gives false.
	 */
	public boolean isNewOrEmbedded() {
		return impressionType.equals(ImpressionType.New) || impressionType.equals(ImpressionType.Embed);
	}

	/**
	 * Stamped in wall-clock milliseconds at construction; a lifetime of 0 means no expiry, leaving
	 * availability to the valid flag.
	 */
	private long createdAt = System.currentTimeMillis();
	private long lifetime = 0;

	public long getLifetime() {
		return lifetime;
	}

	public void setLifetime(long lifetime) {
		this.lifetime = lifetime;
	}
}
