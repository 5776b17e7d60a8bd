/*
 * Parcelable.Creator for ad impressions: each parcel is rebuilt as a VastImpression, and each
 * array it makes is a VastImpression array, typed as AdImpression.
 */
package com.elbelor.sdk.vast;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbelor.sdk.impression.AdImpression;

/**
 * Rebuilds VastImpression from a Parcel for the Parcelable system.
 */
final class VastImpressionCreator implements Parcelable.Creator<AdImpression> {
    @Override
    public AdImpression createFromParcel(Parcel parcel) {
        return new VastImpression(parcel);
    }

    @Override
    public AdImpression[] newArray(int i) {
        return new VastImpression[i];
    }
}
