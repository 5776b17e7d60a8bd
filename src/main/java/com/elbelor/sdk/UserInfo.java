package com.elbelor.sdk;

import java.util.HashMap;

/**
 * The user's attributes, sent with each request as userInfo_ parameters.
 */
public class UserInfo extends HashMap<String, String> {

    /**
     * A null map gives an empty UserInfo. Entries are copied, so later changes to the map do not
     * show here.
     */
    public static UserInfo fromMap(HashMap<String, String> map) {
        UserInfo userInfo = new UserInfo();
        if (map != null) {
            userInfo.putAll(map);
        }
        return userInfo;
    }
}
