/*
 * Duration choices with string values; fromValue matches case-sensitively, unlike CloseType, and
 * returns DAY for null, unknown or differently cased input such as Day.
 */
package com.elbelor.sdk.impression;

public enum DontShowDuration {
    DAY("day"),
    FOREVER("forever");

    private String value;

    DontShowDuration(String value) {
        this.value = value;
    }

    protected String getValue() {
        return value;
    }

    public static DontShowDuration fromValue(String value) {
        for (DontShowDuration duration : DontShowDuration.values()) {
            if (duration.getValue().equals(value)) {
                return duration;
            }
        }
        return DAY;
    }
}
