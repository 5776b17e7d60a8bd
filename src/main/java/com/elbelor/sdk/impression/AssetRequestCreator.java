/*
 * Parcelable creator for AssetRequest that rebuilds instances through the parcel constructor and
 * allocates arrays of the requested size.
 */
package com.elbelor.sdk.impression;

import android.os.Parcel;
import android.os.Parcelable;

final class AssetRequestCreator implements Parcelable.Creator<AssetRequest> {
	@Override
	public AssetRequest createFromParcel(Parcel source) {
		return new AssetRequest(source);
	}

	@Override
	public AssetRequest[] newArray(int size) {
		return new AssetRequest[size];
	}
}
