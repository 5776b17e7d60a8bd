/*
 * Holds the values of one purchase request as a fixed set. The constructor sets all five fields
 * once, and they are read only through the getters, so an instance can be passed around or
 * serialized as it is.
 */
package com.elbelor.sdk;

import java.io.Serializable;

/**
 * A purchase a shown ad asks the app to start.
 */
public class InAppPurchase implements Serializable {
    private final String name;
    private final String productId;
    private final int quantity;
    private final String campaignId;
    private final String contentId;

    /**
     * Takes the values as given with no checks, so any String may be null and quantity may be zero
     * or negative.
     */
    public InAppPurchase(String name, String productId, int quantity, String campaignId, String contentId) {
        this.name = name;
        this.productId = productId;
        this.quantity = quantity;
        this.campaignId = campaignId;
        this.contentId = contentId;
    }

    public String getName() {
        return name;
    }

    public String getProductId() {
        return productId;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public String getContentId() {
        return contentId;
    }
}
