package com.elbelor.sdk;

import android.content.Context;

/**
 * The texts of the video player; SKIP_AFTER is a format for the seconds left.
 */
public enum LocalizedStrings {
    REPLAY("Replay"),
    GET_APP("Get app"),
    LEARN_MORE("Learn more"),
    SKIP("Skip"),
    /**
     * Fill with String.format and the seconds left, e.g. 5 gives "Skip in 5".
     */
    SKIP_AFTER("Skip in %d");

    private final String text;

    LocalizedStrings(String text) {
        this.text = text;
    }

    public String getText(Context context) {
        return text;
    }
}
