/*
 * Callback that receives a downloaded bitmap, or null when loading fails.
 */
package com.elbelor.sdk.util;

import android.graphics.Bitmap;

public interface BitmapCallback {

	void onBitmapLoaded(Bitmap bitmap);
}
