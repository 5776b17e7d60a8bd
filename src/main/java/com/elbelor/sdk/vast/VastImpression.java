/*
 * Carries a parsed VastDocument alongside the placement id and ad size that AdImpression holds, so
 * playback code can reach the VAST ads through getVast.
 */
package com.elbelor.sdk.vast;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbelor.sdk.AdSize2;
import com.elbelor.sdk.impression.AdImpression;

/**
 * Impression wrapping a parsed VAST document; always marked valid and as supporting both
 * orientations.
 */
public class VastImpression extends AdImpression {
    public static final Parcelable.Creator<AdImpression> CREATOR = new VastImpressionCreator();
    private VastDocument vast;

    public VastImpression(String placementId, AdSize2 adUnit, VastDocument vast) {
        super(placementId, adUnit);

        this.vast = vast;
        this.supportsLandscape = true;
        this.supportsPortrait = true;
        this.valid = true;
    }

    /**
     * Only the superclass state is read from the Parcel and vast is not restored, so getVast
     * returns null on an instance rebuilt this way.
     */
    protected VastImpression(Parcel in) {
        super(in);
    }

    public VastDocument getVast() {
        return vast;
    }
}
