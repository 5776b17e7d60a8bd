/*
 * Holds the display settings of one ad, read once from the attributes of the current XML element
 * and afterwards carried across Android parcels. The XML constructor fills fields through
 * parseAttributes and the parcel constructor through readFromParcel, while writeToParcel emits
 * values in the sequence readFromParcel consumes, so the two lists must be edited together. There
 * are no setters and readFromParcel is only called from a constructor, so an instance's values do
 * not change after construction.
 */
package com.elbelor.sdk.impression;

import android.os.Parcel;
import android.os.Parcelable;

import org.xmlpull.v1.XmlPullParser;

import com.elbelor.sdk.util.StringUtils;

public class AdDisplayOptions implements Parcelable {
	private String closeButtonLabel;
	private boolean useDontShowButton;

	private String dontShowButtonLabel;
	private DontShowDuration dontShowDuration;

	private String vimpAsk, clickAsk, cviewAsk;
	private boolean openVideoOnClick;
	private String destinationUrl1, destinationUrl2;
	private String contentSeq;

	private String landingUrlOnVideo;
	private boolean rotateOnVideoOrientationChanged;
	private int rotatedAngle;
	private String imageAssetId, bgColor;

	private boolean closeOnVideoComplete, closeOnVideoAbort, closeOnVideoCancel, blockBackKeyOnVideo;
	private int skipAfterOnVideo;
	private boolean startMutedOnVideo;

	private String rewardNameOnVideo;
	private int rewardAmountOnVideo;

	/**
	 * Reads only the attributes of the parser's current element and does not advance the parser,
	 * so the caller decides where parsing continues.
	 */
	AdDisplayOptions(XmlPullParser parser) {
		parseAttributes(parser);
	}

	/**
	 * Used both by AdDisplayOptionsCreator and by AdImpression's parcel constructor, which nests
	 * these fields inside its own; the parcel must be positioned where writeToParcel began.
	 */
	AdDisplayOptions(Parcel in) {
		readFromParcel(in);
	}

	private void parseAttributes(XmlPullParser parser) {
		// The namespace argument is null, so attributes are matched by local name only; a missing
		// attribute leaves a string field null.
		closeButtonLabel = parser.getAttributeValue(null, "close-button-label");
		// Only the exact lowercase string true turns a flag on; TRUE, yes, 1 or a missing
		// attribute all give false.
		useDontShowButton = "true".equals(parser.getAttributeValue(null, "use-dont-show-button"));
		dontShowButtonLabel = parser.getAttributeValue(null, "dont-show-button-label");

		// The fallback label applies only when the button is enabled; with the button disabled the
		// parsed label is kept as is, possibly null.
		if (useDontShowButton && StringUtils.isEmpty(dontShowButtonLabel)) {
			dontShowButtonLabel = "Close";
		}

		// A missing or unknown duration maps to DAY, so this field is never null, which
		// writeToParcel relies on when it calls getValue.
		dontShowDuration = DontShowDuration.fromValue(parser.getAttributeValue(null, "dont-show-duration"));

		vimpAsk = parser.getAttributeValue(null, "vimp-ask");
		clickAsk = parser.getAttributeValue(null, "click-ask");
		cviewAsk = parser.getAttributeValue(null, "cview-ask");
		openVideoOnClick = "true".equals(parser.getAttributeValue(null, "open-video-on-click"));

		destinationUrl1 = parser.getAttributeValue(null, "destination-url1");
		destinationUrl2 = parser.getAttributeValue(null, "destination-url2");

		contentSeq = parser.getAttributeValue(null, "contentseq");

		// Integer.parseInt throws NumberFormatException for a null string as well as for
		// non-numeric text, so a missing attribute also yields 0; for example 90 parses to 90
		// while 90deg falls back to 0.
		try {
			rotatedAngle = Integer.parseInt(parser.getAttributeValue(null, "rotated-angle"));
		} catch (NumberFormatException e) {
			rotatedAngle = 0;
		}

		imageAssetId = parser.getAttributeValue(null, "image-asset-id");
		bgColor = parser.getAttributeValue(null, "bg-color");

		// Unlike the other flags this one defaults to true: only the exact string false turns it
		// off, so a missing attribute means closing on completion.
		closeOnVideoComplete = !"false".equals(parser.getAttributeValue(null, "close-on-video-complete"));
		closeOnVideoAbort = "true".equals(parser.getAttributeValue(null, "close-on-video-abort"));
		closeOnVideoCancel = "true".equals(parser.getAttributeValue(null, "close-on-video-cancel"));

		rotateOnVideoOrientationChanged = "true".equals(parser.getAttributeValue(null,
				"rotate-on-video-orientation-changed"));

		landingUrlOnVideo = parser.getAttributeValue(null, "landing-url-on-video");

		blockBackKeyOnVideo = "true".equals(parser.getAttributeValue(null, "block-back-key-on-video"));

		// Same fallback as rotatedAngle: missing or non-numeric text gives 0, and negative numbers
		// are accepted unchanged.
		try {
			skipAfterOnVideo = Integer.parseInt(parser.getAttributeValue(null, "skip-after-on-video"));
		} catch (NumberFormatException e) {
			skipAfterOnVideo = 0;
		}
		
		startMutedOnVideo = "true".equals(parser.getAttributeValue(null, "start-muted-on-video"));

		rewardNameOnVideo = parser.getAttributeValue(null, "reward-name-on-video");

		// Missing or non-numeric text gives 0; the reward name above may still be non-null when
		// the amount falls back.
		try {
			rewardAmountOnVideo = Integer.parseInt(parser.getAttributeValue(null, "reward-amount-on-video"));
		} catch (NumberFormatException e) {
			rewardAmountOnVideo = 0;
		}
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Must read in exactly the order and types writeToParcel uses; booleans travel as int 1 or 0,
	 * so any nonzero value other than 1 reads as false.
	 */
	private void readFromParcel(Parcel in) {
		closeButtonLabel = in.readString();
		useDontShowButton = in.readInt() == 1;
		dontShowButtonLabel = in.readString();
		// The duration travels as its string value and goes back through fromValue, so an
		// unrecognised string reads as DAY.
		dontShowDuration = DontShowDuration.fromValue(in.readString());

		vimpAsk = in.readString();
		clickAsk = in.readString();
		cviewAsk = in.readString();
		openVideoOnClick = in.readInt() == 1;
		destinationUrl1 = in.readString();
		destinationUrl2 = in.readString();
		contentSeq = in.readString();
		rotatedAngle = in.readInt();
		imageAssetId = in.readString();
		bgColor = in.readString();

		closeOnVideoComplete = in.readInt() == 1;
		closeOnVideoAbort = in.readInt() == 1;
		closeOnVideoCancel = in.readInt() == 1;

		landingUrlOnVideo = in.readString();
		rotateOnVideoOrientationChanged = in.readInt() == 1;
		blockBackKeyOnVideo = in.readInt() == 1;
		rewardNameOnVideo = in.readString();
		rewardAmountOnVideo = in.readInt();
	}

	/**
	 * Each write pairs with one read in readFromParcel at the same position; the flags argument is
	 * not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(closeButtonLabel);
		dest.writeInt(useDontShowButton ? 1 : 0);
		dest.writeString(dontShowButtonLabel);
		dest.writeString(dontShowDuration.getValue());

		dest.writeString(vimpAsk);
		dest.writeString(clickAsk);
		dest.writeString(cviewAsk);
		dest.writeInt(openVideoOnClick ? 1 : 0);
		dest.writeString(destinationUrl1);
		dest.writeString(destinationUrl2);
		dest.writeString(contentSeq);
		dest.writeInt(rotatedAngle);
		dest.writeString(imageAssetId);
		dest.writeString(bgColor);

		dest.writeInt(closeOnVideoComplete ? 1 : 0);
		dest.writeInt(closeOnVideoAbort ? 1 : 0);
		dest.writeInt(closeOnVideoCancel ? 1 : 0);
		dest.writeString(landingUrlOnVideo);
		dest.writeInt(rotateOnVideoOrientationChanged ? 1 : 0);
		dest.writeInt(blockBackKeyOnVideo ? 1 : 0);
		dest.writeString(rewardNameOnVideo);
		dest.writeInt(rewardAmountOnVideo);
	}

	/**
	 * Required by the Parcelable contract so the platform can rebuild instances; creation is
	 * delegated to AdDisplayOptionsCreator.
	 */
	public static final Creator<AdDisplayOptions> CREATOR = new AdDisplayOptionsCreator();

	public String getCloseButtonLabel() {
		return closeButtonLabel;
	}

	public boolean isUseDontShowButton() {
		return useDontShowButton;
	}

	public String getDontShowButtonLabel() {
		return dontShowButtonLabel;
	}

	public DontShowDuration getDontShowDuration() {
		return dontShowDuration;
	}

	public String getVimpAsk() {
		return vimpAsk;
	}

	public String getClickAsk() {
		return clickAsk;
	}

	public String getCviewAsk() {
		return cviewAsk;
	}

	public boolean isOpenVideoOnClick() {
		return openVideoOnClick;
	}

	public String getDestinationUrl1() {
		return destinationUrl1;
	}

	public String getDestinationUrl2() {
		return destinationUrl2;
	}

	public String getContentSeq() {
		return contentSeq;
	}

	public String getLandingUrlOnVideo() {
		return landingUrlOnVideo;
	}

	public boolean isRotateOnVideoOrientationChanged() {
		return rotateOnVideoOrientationChanged;
	}

	public int getRotatedAngle() {
		return rotatedAngle;
	}

	public String getImageAssetId() {
		return imageAssetId;
	}

	public String getBgColor() {
		return bgColor;
	}

	public boolean isCloseOnVideoComplete() {
		return closeOnVideoComplete;
	}

	public boolean isCloseOnVideoAbort() {
		return closeOnVideoAbort;
	}

	public boolean isCloseOnVideoCancel() {
		return closeOnVideoCancel;
	}

	public boolean isBlockBackKeyOnVideo() {
		return blockBackKeyOnVideo;
	}

	public int getSkipAfterOnVideo() {
		return skipAfterOnVideo;
	}
	
	public boolean isStartMutedOnVideo() {
		return startMutedOnVideo;
	}

	public String getRewardNameOnVideo() {
		return rewardNameOnVideo;
	}

	public int getRewardAmountOnVideo() {
		return rewardAmountOnVideo;
	}
}
