package com.elbelor.sdk;

/**
 * The app's user, as set through AdSdk.setUserId.
 */
public class UserManager {
    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    public String getUserId() {
        return AdSdk.getUserInfo().get("userId");
    }
}
