/*
 * Carries one reward as fixed values: the constructor sets them once, the getters only read them,
 * and the reward is serializable along with its RewardType.
 */
package com.elbelor.sdk;

import java.io.Serializable;

/**
 * A reward a shown ad grants the user.
 */
public class Reward implements Serializable {
    private final RewardType type;
    private final String name;
    private final int quantity;
    private final String campaignId;

    /**
     * No argument is checked; VPVideoActivity builds rewards whose RewardType wraps a null name
     * and whose campaignId is null.
     */
    public Reward(RewardType type, String name, int quantity, String campaignId) {
        this.type = type;
        this.name = name;
        this.quantity = quantity;
        this.campaignId = campaignId;
    }

    public RewardType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getCampaignId() {
        return campaignId;
    }
}
