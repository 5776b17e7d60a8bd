/*
 * A TrackEvent that also carries a revenue amount, currency, product and order ids, and optional
 * campaign and content ids.
 */
package com.elbelor.sdk.event;

import com.elbelor.sdk.http.EventRequest;
import com.elbelor.sdk.util.StringUtils;

public class TrackRevenueEvent extends TrackEvent {
    private final double revenue;
    private final String currency;
    private final String productId;
    private final String orderId;
    private String campaignId;
    private String contentId;

    public TrackRevenueEvent(String eventName, double revenueAmount, String currency, String productId, String orderId) {
        super(eventName);

        this.revenue = revenueAmount;
        this.currency = currency;
        this.productId = productId;
        this.orderId = orderId;
    }

    public TrackRevenueEvent setCampaignId(String campaignId) {
        this.campaignId = campaignId;
        return this;
    }

    public TrackRevenueEvent setContentId(String contentId) {
        this.contentId = contentId;
        return this;
    }

    /**
     * Runs TrackEvent's filling first, which keeps the "u_" name prefix, category, label and
     * value. It then adds the revenue fields, passing unset campaign or content ids as null.
     */
    @Override
    protected void fillPayload(EventRequest payload) {
        super.fillPayload(payload);
        payload.setRevenueAmount(revenue);
        payload.setCurrency(currency);
        payload.setProductId(productId);
        payload.setDspCampaignId(campaignId);
        payload.setDspContentId(contentId);
        payload.setOrderId(orderId);
    }

    /**
     * Any non-zero amount passes, negatives included. A zero amount or an empty currency makes
     * send drop the event silently; for example, 0.0 in USD is never sent.
     */
    @Override
    protected boolean isValid() {
        return revenue != 0 && !StringUtils.isEmpty(currency) && super.isValid();
    }

    @Override
    protected String describe() {
        return String.format("trackEvent(category: %s, action(eventName): %s, label: %s, revenueAmount: %s, currency: %s, orderId: %s, productId: %s, campaignId: %s, contentId: %s)",
                category, eventName, label, revenue, currency, orderId, productId, campaignId, contentId);
    }
}
