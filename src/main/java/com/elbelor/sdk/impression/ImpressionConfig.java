/*
 * Holds optional size, targeting and extras; the package-private fields are filled by
 * ImpressionConfigBuilder, and callers outside the package can only read them.
 */
package com.elbelor.sdk.impression;

import com.elbelor.sdk.Targeting;

import java.util.HashMap;

public final class ImpressionConfig {
    Integer width;
    Integer height;
    Targeting targeting;
    HashMap<String, String> extras;

    public boolean hasWidth() {
        return width != null;
    }

    /**
     * Unboxing a null width throws NullPointerException, so call hasWidth first; getHeight has the
     * same rule.
     */
    public int getWidth() {
        return width;
    }

    public boolean hasHeight() {
        return height != null;
    }

    public int getHeight() {
        return height;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public Targeting getTargeting() {
        return targeting;
    }
}
