package com.elbelor.sdk.unity.android;

public final class R$drawable {
    /**
     * Resource ids are assigned at build time; refer to the field, never the number.
     */
    public static int ic_launcher = 2130837504;
}
