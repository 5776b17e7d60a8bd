package com.elbelor.sdk.unity.android;

public final class R$style {
    /**
     * Both theme ids belong to one block; reference by field name, not value.
     */
    public static int AppBaseTheme = 2130903040;
    public static int AppTheme = 2130903041;
}
