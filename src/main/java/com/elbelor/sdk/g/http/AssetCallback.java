/*
 * Receives the outcome of one asset download, identified by its request and fetched URL.
 */
package com.elbelor.sdk.g.http;

import com.elbelor.sdk.impression.AssetRequest;

public interface AssetCallback {
	public void onAssetLoaded(AssetRequest request, String url);

	public void onAssetFailed(AssetRequest request, String url);
}
