package com.elbelor.sdk.vast;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbelor.sdk.AdSize2;
import com.elbelor.sdk.impression.AdImpression;

/**
 * Impression wrapping a parsed VAST document; always marked valid and as supporting both
 * orientations.
 */
public class VastAd2 extends AdImpression {
    public static final Parcelable.Creator<AdImpression> CREATOR = new VastAd2Creator();
    private VastDocument vast;

    public VastAd2(String placementKey, AdSize2 adSize2, VastDocument vast) {
        super(placementKey, adSize2);

        this.vast = vast;
        this.supportsLandscape = true;
        this.supportsPortrait = true;
        this.valid = true;
    }

    /**
     * The document is not restored from a Parcel, so getVast returns null for instances created
     * this way.
     */
    protected VastAd2(Parcel in) {
        super(in);
    }

    public VastDocument getVast() {
        return vast;
    }
}
