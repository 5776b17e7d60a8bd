/*
 * Loads images asynchronously and wraps bitmaps as drawables. loadBitmapAsync starts a
 * BitmapDownloadTask only when a listener is given, so a null listener skips the download
 * entirely.
 */
package com.elbelor.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

public final class ImageUtils {

	public static void loadBitmapAsync(final String url, final BitmapCallback listener) {
		if (listener != null) {
			new BitmapDownloadTask(url, listener).execute();
		}
	}
	
	/**
	 * Transform a {@link android.graphics.Bitmap} to {@link android.graphics.drawable.Drawable}.
	 * Will create a {@link android.graphics.drawable.NinePatchDrawable} if the Bitmap has ninepatch data.
	 */
	public static Drawable toDrawable(final Context context, final Bitmap bitmap) {
		final byte[] chunks = bitmap.getNinePatchChunk();
		// The nine-patch chunk holds the bitmap's embedded stretch data. A bitmap without a valid
		// chunk falls through to a plain BitmapDrawable.
		final boolean isNinePatch = NinePatch.isNinePatchChunk(chunks);

		Drawable drawable;
		
		if (isNinePatch) {
			// The empty Rect gives zero padding, and the null name leaves the drawable unnamed.
			drawable = new NinePatchDrawable(
					context.getResources(),
					bitmap,
					chunks,
					new Rect(),
					null);
		} else {
			drawable = new BitmapDrawable(
					context.getResources(),
					bitmap);
		}
		
		return drawable;
	}
}
