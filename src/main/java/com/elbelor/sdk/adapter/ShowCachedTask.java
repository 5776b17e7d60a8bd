/*
 * Asks the current session's adapter whether it can show the placement, then reports success or an
 * empty-interstitial error to AdManager. getCurrentAdapter returns a VpInterstitialAdapter, whose
 * canShow registers a container and returns true.
 */
package com.elbelor.sdk.adapter;

import android.content.Context;

import com.elbelor.sdk.AdManager;
import com.elbelor.sdk.ErrorType;

final class ShowCachedTask implements Runnable {
    final Context context;
    final String placementId;
    final AdQueue queue;

    ShowCachedTask(Context context, String placementId, AdQueue queue) {
        this.context = context;
        this.placementId = placementId;
        this.queue = queue;
    }

    @Override
    public void run() {

        AdAdapter adapter = AdapterSelector.getInstance().getCurrentAdapter();
        if (adapter.canShow(context, placementId, queue)) {
            AdManager.getInstance().notifySuccess(placementId);
        } else {
            AdManager.getInstance().notifyError(placementId, ErrorType.VPErrorTypeEmptyInterstitial);
        }
    }
}
