package com.elbelor.sdk;

/**
 * The type of a custom action, as the ad names it.
 */
public final class ActionTypes {
    private final String name;

    private ActionTypes(String name) {
        this.name = name;
    }

    public static ActionTypes fromString(String name) {
        // Each call makes a new instance, so compare types by toString.
        return new ActionTypes(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
