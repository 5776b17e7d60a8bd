/*
 * Parcelable creator for AdDisplayOptions that rebuilds instances through the package-private
 * parcel constructor and allocates arrays of the requested size.
 */
package com.elbelor.sdk.impression;

import android.os.Parcel;
import android.os.Parcelable;

final class AdDisplayOptionsCreator implements Parcelable.Creator<AdDisplayOptions> {
	@Override
	public AdDisplayOptions createFromParcel(Parcel in) {
		return new AdDisplayOptions(in);
	}

	@Override
	public AdDisplayOptions[] newArray(int size) {
		return new AdDisplayOptions[size];
	}
}
