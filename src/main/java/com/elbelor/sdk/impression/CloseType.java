/*
 * Maps close behaviours to their wire strings; fromValue matches case-insensitively and returns
 * AdClose for null or unknown input, so it never returns null.
 */
package com.elbelor.sdk.impression;

enum CloseType {
    AdClose("ad_close"),
    AdNotClose("ad_not_close"),
    AppClose("app_close");

    private String value;

    CloseType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static CloseType fromValue(String value) {
        for (CloseType type : CloseType.values()) {
            if (type.getValue().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return AdClose;
    }
}
