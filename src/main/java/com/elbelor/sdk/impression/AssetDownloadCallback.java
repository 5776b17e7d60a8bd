/*
 * Handles the result of an asset download: on success it points the asset's url at the local cache
 * file's file URI, and on failure of the webp download it retries with the plain url through the
 * same helper and callback.
 */
package com.elbelor.sdk.impression;

import android.content.Context;

import com.elbelor.sdk.g.http.AssetCacheListener;
import com.elbelor.sdk.util.Logger;
import com.elbelor.sdk.util.StringUtils;

import java.io.File;
import java.net.URISyntaxException;

class AssetDownloadCallback extends AssetCacheListener {
	final AssetHelper assetHelper;
	
	AssetDownloadCallback(AssetHelper helper, Context context, AssetRequest asset) {
		super(context, asset);
		assetHelper = helper;
	}

	@Override
	public void onAssetLoaded(AssetRequest asset, String originUrl) {
		File localFile = null;
		try {
			localFile = assetHelper.getLocalFile(asset);
		} catch (URISyntaxException e) {
			Logger.verbose(AssetHelper.TAG, "Asset Local Path is invalid.");
			onAssetFailed(asset, originUrl);
			return;
		} catch (ImpressionCacheException e) {
			Logger.verbose(AssetHelper.TAG, "Asset Local Path is not writable.");
			onAssetFailed(asset, originUrl);
			return;
		}

		// From here the url uses the file scheme, so later getLocalFile calls return this path
		// directly instead of rebuilding it from the scope.
		asset.setUrl(localFile.toURI().toString());
		Logger.verbose(AssetHelper.TAG, "cacheAssetAfter scope:"+asset.getScope()+" localpath : " + localFile.toURI().toString());
	}

	@Override
	public void onAssetFailed(AssetRequest asset, String originUrl) {
		// fall back to the original url when the webp download failed
		if (StringUtils.equal(asset.getWebpUrl(), originUrl)) {
			// Reuses this callback, so success on the plain url also rewrites the url.
			assetHelper.cacheAsset(asset, asset.getUrl(),this);
		}
	}
}
