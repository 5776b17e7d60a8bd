/*
 * Holds a fixed width and height in dip, with BANNER at 320x50 and MEDIUM_RECTANGLE at 300x250. A
 * size can be written to and read back from a Parcel. Two sizes are equal when both dimensions
 * match.
 */
package com.elbelor.sdk;

import android.os.Parcel;

/**
 * Width and height of an ad placement, in dip.
 */
public class AdSize2 {
    public static final AdSize2 BANNER = new AdSize2(320, 50);
    public static final AdSize2 MEDIUM_RECTANGLE = new AdSize2(300, 250);

    private final int width;
    private final int height;

    private AdSize2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize2 create(int width, int height) {
        return new AdSize2(width, height);
    }

    /**
     * Reads width then height, the same order in which writeTo writes them.
     */
    public static AdSize2 readFrom(Parcel in) {
        return new AdSize2(in.readInt(), in.readInt());
    }

    public void writeTo(Parcel out) {
        out.writeInt(width);
        out.writeInt(height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdSize2 && ((AdSize2) o).width == width && ((AdSize2) o).height == height;
    }

    @Override
    public int hashCode() {
        // E.g. 320x50 gives 320*31+50 = 9970.
        return width * 31 + height;
    }

    @Override
    public String toString() {
        // E.g. "320x50".
        return width + "x" + height;
    }
}
