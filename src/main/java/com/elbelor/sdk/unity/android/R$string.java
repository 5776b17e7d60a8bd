package com.elbelor.sdk.unity.android;

public final class R$string {
    /**
     * Regenerated with resources, so the literal value may change between builds.
     */
    public static int app_name = 2130968576;
}
