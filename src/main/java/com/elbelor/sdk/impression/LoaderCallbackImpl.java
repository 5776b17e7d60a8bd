/*
 * Connects adapter callbacks to one ImpressionLoader: loaded impressions go to notifyLoaded,
 * exhaustion advances to the next passback, and added impressions and passbacks are appended to
 * the loader's lists.
 */
package com.elbelor.sdk.impression;

import com.elbelor.sdk.adapter.AdConfig;

import java.util.ArrayList;

class LoaderCallbackImpl extends LoadCallback {
	final ImpressionLoader loader;
	
	LoaderCallbackImpl(ImpressionLoader loader) {
		this.loader = loader;
	}
	
	@Override
    public void onLoaded(ArrayList<AdImpression> impressions) {
        loader.notifyLoaded(impressions);
    }

    @Override
    public void onExhausted() {
        loader.loadNext();
    }

    @Override
    public void onPassbacksAdded(ArrayList<AdConfig> passbacks) {
        // Added passbacks are picked up on the next loadNext call.
        loader.pendingPassbacks.addAll(passbacks);
    }
    
    @Override
    public void onImpressionsAdded(ArrayList<AdImpression> impressions) {
    	// Appended impressions are reported only when finishLoad runs after the passback queue is
    	// empty.
    	loader.loadedImpressions.addAll(impressions);
    }
}
