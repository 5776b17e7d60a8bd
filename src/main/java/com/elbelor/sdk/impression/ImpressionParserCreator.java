package com.elbelor.sdk.impression;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ImpressionParser from a Parcel for the Parcelable system.
 */
final class ImpressionParserCreator implements Parcelable.Creator<ImpressionParser> {
    @Override
    public ImpressionParser createFromParcel(Parcel parcel) {
        // The ImpressionParser(Parcel) constructor must read values in the same order that the
        // parser writes them.
        return new ImpressionParser(parcel);
    }

    @Override
    public ImpressionParser[] newArray(int i) {
        return new ImpressionParser[i];
    }
}
