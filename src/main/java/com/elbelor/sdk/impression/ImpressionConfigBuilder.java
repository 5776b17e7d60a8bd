/*
 * Collects optional width and height and copies them, together with the targeting and extras
 * fields, into a new ImpressionConfig.
 */
package com.elbelor.sdk.impression;

import com.elbelor.sdk.Targeting;

import java.util.HashMap;

public class ImpressionConfigBuilder {
    /**
     * Null means unset, which ImpressionConfig.hasWidth and hasHeight report as false.
     */
    private Integer width = null;
    private Integer height = null;
    private Targeting targeting = null;
    private HashMap<String, String> extras = null;

    public ImpressionConfigBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public ImpressionConfigBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * Each call makes a fresh config, so later setter calls do not change configs already built.
     */
    public ImpressionConfig build() {
        ImpressionConfig config = new ImpressionConfig();
        config.width = width;
        config.height = height;
        config.targeting = targeting;
        config.extras = extras;

        return config;
    }
}
