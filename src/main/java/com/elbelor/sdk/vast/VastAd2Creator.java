package com.elbelor.sdk.vast;

import android.os.Parcel;
import android.os.Parcelable;

import com.elbelor.sdk.impression.AdImpression;

/**
 * Rebuilds VastAd2 from a Parcel for the Parcelable system.
 */
final class VastAd2Creator implements Parcelable.Creator<AdImpression> {
    @Override
    public AdImpression createFromParcel(Parcel parcel) {
        return new VastAd2(parcel);
    }

    @Override
    public AdImpression[] newArray(int i) {
        return new VastAd2[i];
    }
}
