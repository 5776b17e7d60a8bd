package com.elbelor.sdk.unity.android;

public final class R {
    /**
     * Holds no attribute ids; the class exists only so the R nesting stays complete.
     */
    public static final class attr {
    }

    public static final class drawable {
        /**
         * Resource ids are assigned at build time; refer to the field, never the number.
         */
        public static int ic_launcher = 2130837504;
    }

    public static final class string {
        /**
         * Regenerated with resources, so the literal value may change between builds.
         */
        public static int app_name = 2130968576;
    }

    public static final class style {
        /**
         * Both theme ids belong to one block; reference by field name, not value.
         */
        public static int AppBaseTheme = 2130903040;
        public static int AppTheme = 2130903041;
    }
}
