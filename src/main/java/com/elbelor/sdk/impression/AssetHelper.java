package com.elbelor.sdk.impression;

import android.content.Context;

import com.elbelor.sdk.g.http.AssetCacheListener;
import com.elbelor.sdk.g.http.HttpClient;
import com.elbelor.sdk.util.Logger;
import com.elbelor.sdk.util.SdkUtils;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.WebpSupport;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * This class provides the means of asset caching on local storage.
 */
public final class AssetHelper {
	
	final static String TAG = "AssetHelper";
	
	final private Context context;
	
	public AssetHelper(Context context) {
		this.context = context;
	}
	
	static private File getAssetsDir(Context context) {
		File root = new File(context.getCacheDir(), ".ElbeLor");
		return new File(root, "assets");
	}
	
	/**
	 * Resolves the cache directory of an asset by its scope:
	 * permanent/{id}/{version}
	 * process/{id}
	 * impression/{impressionId}/{index}/{id}
	 *
	 * @param asset
	 * @return
	 * @throws ImpressionCacheException if the scope is unknown
	 */
	private File getScopeDir(AssetRequest asset) throws ImpressionCacheException {
		String filepath;
		if ("permanent".equals(asset.getScope())) {
			filepath = String.format("%s/%s/%s", asset.getScope(), asset.getId(), asset.getVersion());
		} else if ("process".equals(asset.getScope())) {
			filepath = String.format("%s/%s", asset.getScope(), asset.getId());
		} else if ("impression".equals(asset.getScope())) {
			filepath = String.format("%s/%s/%s/%s", asset.getScope(), asset.getImpressionId(), asset.getIndex(), asset.getId());
		} else {
			throw new ImpressionCacheException("Unknown Scope '" + asset.getScope() + "'", null);
		}
		File assetsDir = getAssetsDir(context);
		// Scope parts come from the request unchecked, so ".." in an asset id or version
		// could climb out of the assets directory; the check below rejects that.
		File dir = new File(assetsDir, filepath);
		if (!isWithin(assetsDir, dir)) {
			throw new ImpressionCacheException("Invalid scope path '" + filepath + "'", null);
		}
		return dir;
	}

	private static boolean isWithin(File base, File file) {
		try {
			// The trailing separator keeps a sibling such as "assets2" from matching "assets", and
			// means the base itself is never counted as within.
			String basePath = base.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			// If either path cannot be resolved the file is treated as outside, so callers reject
			// it.
			return false;
		}
	}
	
	public File getLocalFile(AssetRequest asset) throws ImpressionCacheException, URISyntaxException {
		URI uri = new URI(asset.getUrl());
        Logger.verbose(TAG, asset.getUrl());
		// File URLs already point at local storage and are returned as is, with no scope directory
		// and no containment check.
		if ("file".equals(uri.getScheme())) {
			return new File(uri.getPath());
		} else {
			File scopeDir = getScopeDir(asset);
			// Only the last path segment is kept, so two assets in one scope with the same file
			// name share one cache file.
			File localFile = new File(scopeDir, new File(uri.getPath()).getName());
			// Guards against a name such as ".." that would resolve to the scope's parent.
			if (!isWithin(scopeDir, localFile)) {
				throw new ImpressionCacheException("Invalid asset path '" + uri.getPath() + "'", null);
			}
			return localFile;
		}
	}

	/**
	 * Permanent assets survive; only process and impression scopes are removed.
	 */
	public void clearCache() {
		File root = getAssetsDir(context);
		
		File file = new File(root, "process");
		SdkUtils.deleteRecursive(file);
		Logger.verbose(TAG, "delete " + file + " exists:" + file.exists());
		
		file = new File(root, "impression");
		SdkUtils.deleteRecursive(file);
		Logger.verbose(TAG, "delete " + file + " exists:" + file.exists());
	}

	/**
	 * Pre-cache asset data asynchronously from url.
	 * @param asset the asset to cache
	 */
	public void cache(AssetRequest asset) {
		if (asset == null) {
			Logger.info(TAG, "asset is null");
			return;
		} else if (asset.isBase64Encoded() && asset.getBase64Data() != null) {
			Logger.verbose(TAG, "Already cached base64 - " + asset.getId());
		} else {
			AssetDownloadCallback cacheCallback = new AssetDownloadCallback(this, context, asset);
			if (StringUtils.isNotEmpty(asset.getWebpUrl()) && WebpSupport.isSupported()) {
				// after download asset.url with request scope, will be change to localpath file url 
				cacheAsset(asset, asset.getWebpUrl(), cacheCallback);
			} else {
				cacheAsset(asset, asset.getUrl(), cacheCallback);
			}
		}
	}

	/**
	 * The local path is derived from the asset url, not from downUrl, so a webp download and its
	 * fallback share one target file.
	 */
	final void cacheAsset(AssetRequest asset, String downUrl, AssetCacheListener cacheCallback) {
		try {
			File localFile = getLocalFile(asset);
			if (localFile.exists()) {
				// already on disk, report through callback
				Logger.verbose(TAG, "Already cached - " + asset.getId() + " : " + asset.getUrl() + " " + localFile.getName() + " " + this);
				cacheCallback.onAssetLoaded(asset, downUrl);
			} else {
				Logger.verbose(TAG, "Start to cache - " + asset.getId() + " : " + downUrl + " Try to download " + this);

				HttpClient.get(downUrl, null, null, cacheCallback);
			}
		} catch (URISyntaxException e) {
			Logger.verbose(TAG, "Asset Src is invalid.");
		} catch (ImpressionCacheException e) {
			Logger.verbose(TAG, "Asset Src is not writable.");
		}
	}
}
