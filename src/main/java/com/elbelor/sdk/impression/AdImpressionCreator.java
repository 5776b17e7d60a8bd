/*
 * Parcelable creator for AdImpression that rebuilds instances through the protected parcel
 * constructor and allocates arrays of the requested size.
 */
package com.elbelor.sdk.impression;

import android.os.Parcel;
import android.os.Parcelable;

final class AdImpressionCreator implements Parcelable.Creator<AdImpression> {
    @Override
    public AdImpression createFromParcel(Parcel parcel) {
        return new AdImpression(parcel);
    }

    @Override
    public AdImpression[] newArray(int i) {
        return new AdImpression[i];
    }
}
