/*
 * Stores the body of a successful asset download for one AssetRequest and reports the outcome
 * through the AssetCallback methods that subclasses implement. onSuccess first resolves the local
 * file through AssetHelper. It then writes the raw bytes, or, when the fetched URL is the
 * request's webp URL, decodes the body to a bitmap and re-encodes it as PNG, either into that file
 * or as a base64 data URI stored on the request. A bad path, a write error, an error status or an
 * incomplete request each ends in onAssetFailed. Success ends in onAssetLoaded.
 */
package com.elbelor.sdk.g.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.elbelor.sdk.impression.AssetHelper;
import com.elbelor.sdk.impression.AssetRequest;
import com.elbelor.sdk.impression.ImpressionCacheException;
import com.elbelor.sdk.util.Logger;
import com.elbelor.sdk.util.StringUtils;
import com.elbelor.sdk.util.WebpSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;

public abstract class AssetCacheListener extends SuccessFailureListener implements AssetCallback {

	/**
	 * Built from the context and used only to map the request to its local file.
	 */
	private AssetHelper cache;
	/**
	 * The asset this listener stores; it is passed back to both callbacks.
	 */
	private AssetRequest request;
	protected Context context;
	
	public AssetCacheListener(Context context , AssetRequest source) {
		this.context = context;
		this.cache = new AssetHelper(context);
		this.request = source;
	}
	
	@Override
	public void onSuccess(RequestHolder client , HttpResponse response) {
		
		// The URL actually sent, not the request's own URL; comparing it with the webp URL picks
		// the storage path, and callbacks receive it.
		String url = client.getRequest().getUrl();
		final File f;
		try {
			// Both failure kinds below log, report onAssetFailed and return, so no file write is
			// attempted.
			f = this.cache.getLocalFile(this.request);
		} catch (URISyntaxException e) {
			Logger.verbose("ResponseAssetCacheListener", "Asset Local Path is invalid.");
			this.onAssetFailed(this.request, url);
			return;
		} catch (ImpressionCacheException e) {
			Logger.verbose("ResponseAssetCacheListener", "Asset Local Path is not writable.");
			this.onAssetFailed(this.request, url);
			return;
		}
		
		Logger.verbose("ResponseAssetCacheListener", "mkdirs " + f.getParentFile());
		// The boolean result of mkdirs is ignored; if the directory still can't be made, the
		// FileOutputStream below throws IOException, which is handled as a write failure.
		f.getParentFile().mkdirs();
		
		try {
			byte b[] = response.getBody();
			// When the webp URL was downloaded, the body is decoded as a bitmap and re-encoded
			// as PNG rather than written as raw bytes.
			if(StringUtils.equal(this.request.getWebpUrl(), url)){
				// decodeByteArray returns null for undecodable data, which fails like a write.
				Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
				if (bmp == null) {
					throw new IOException("Asset is no image");
				}

				if (this.request.isBase64Encoded()) {
					Logger.verbose("ResponseAssetCacheListener", "Write asset content to BASE64");
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					// PNG is lossless, so the quality value 80 has no effect on the output.
					bmp.compress(Bitmap.CompressFormat.PNG, 80, os);
					// NO_WRAP keeps the base64 text on one line, so the data URI holds no line
					// breaks. In this branch the local file f is not written; only the request
					// carries the image.
					String encodedImage = "data:image/png;base64, " + Base64.encodeToString(os.toByteArray(), Base64.NO_WRAP);
					this.request.setBase64Data(encodedImage);
					os.close();
				} else {
					// The finally block closes the stream even when compress throws.
					FileOutputStream fos = new FileOutputStream(f);
					try {
						bmp.compress(Bitmap.CompressFormat.PNG, 80, fos);
					} finally {
						fos.close();
					}
				}
					
			} else {
				Logger.verbose("ResponseAssetCacheListener", "Write asset content to " + f.toURI().toString());
				FileOutputStream fos = new FileOutputStream(f);
				try {
					fos.write(b);
				} finally {
					fos.close();
				}
			}
			
			// Reached only when the chosen store step finished without an IOException.
			this.onAssetLoaded(this.request, url);
			
		} catch (IOException e) {
			Logger.verbose("ResponseAssetCacheListener", "Asset Local Path cannot be written.");
			
			// Only a webp write failure resets WebpSupport.
			if(StringUtils.equal(this.request.getWebpUrl(), url)){
				WebpSupport.reset();
			}
			
			this.onAssetFailed(this.request, url);
			return;
		}
		
	}
	

	@Override
	public void onFailure(RequestHolder client , HttpResponse response) {
		// The response may be null here when the request was incomplete, so only the URL is used.
		this.onAssetFailed(this.request, client.getRequest().getUrl());
	}

}
