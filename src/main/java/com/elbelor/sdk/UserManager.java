package com.elbelor.sdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The app's user, as set through AdSdk.setUserId.
 */
public class UserManager {
    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    /**
     * Read from the user info on every call, so it always follows the latest setUserId.
     */
    public String getUserId() {
        return AdSdk.getUserInfo().get("userId");
    }

    /**
     * The user id as a SHA-256 hex digest, for an ad network that is not given the id itself.
     */
    public String getEncryptedUserId() {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(getUserId().getBytes(StandardCharsets.UTF_8))) {
                // Each byte gives two lowercase hex digits, so the digest is 64 characters long.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            ErrorReporter.report(e);
            return null;
        }
    }
}
