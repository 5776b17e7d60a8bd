package com.elbelor.sdk;

import java.util.HashMap;

/**
 * The app's handler for the custom actions an ad asks for.
 */
public interface CustomActionHandler {
    void onCustomAction(ActionTypes type, HashMap<String, String> params);
}
