package com.elbelor.sdk.adapter;

import android.app.Activity;

import com.elbelor.sdk.AdContainer;
import com.elbelor.sdk.AdManager;

import java.util.ArrayList;

/**
 * Builds and initializes a container of the given impressions on the activity, then shows it
 * through AdManager.
 */
final class ShowInterstitialTask implements Runnable {
    final String placementId;
    final ArrayList impressions;
    final Activity activity;

    ShowInterstitialTask(String placementId, ArrayList impressions, Activity activity) {
        this.placementId = placementId;
        this.impressions = impressions;
        this.activity = activity;
    }

    @Override
    public void run() {
        AdContainer container = new AdContainer(placementId, impressions);
        // Initialize must run before showInterstitial so the container is ready to be shown.
        container.initialize(activity);

        AdManager.getInstance().showInterstitial(activity, container);
    }
}
