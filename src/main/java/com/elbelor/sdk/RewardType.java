package com.elbelor.sdk;

import java.io.Serializable;

/**
 * The type of a reward, as the ad names it.
 */
public final class RewardType implements Serializable {
    private final String name;

    private RewardType(String name) {
        this.name = name;
    }

    /**
     * Accepts any name, null included. Each call makes a new instance, and equals is not
     * overridden, so compare the toString values.
     */
    public static RewardType fromString(String name) {
        return new RewardType(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
