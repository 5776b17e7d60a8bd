/*
 * Detects once whether the platform can decode WebP by decoding a small embedded sample image. The
 * answer is cached in state: -1 means untested, 0 unsupported, 1 supported.
 */
package com.elbelor.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class WebpSupport {
	
	private static int state = -1;

	public static boolean isSupported() {
		if (state == -1) {
			byte vp8Data[] = {
				0x52, 0x49, 0x46, 0x46, 0x24, 0x00, 0x00, 0x00, 0x57, 0x45, 0x42, 0x50,
				0x56, 0x50, 0x38, 0x20, 0x18, 0x00, 0x00, 0x00, 0x30, 0x01, 0x00, (byte)0x9d,
				0x01, 0x2a, 0x01, 0x00, 0x01, 0x00, 0x03, 0x00, 0x34, 0x25, (byte)0xa4, 0x00,
				0x03, 0x70, 0x00, (byte)0xfe, (byte)0xfb, (byte)0x94, 0x00, 0x00
			};
			try {
				final Bitmap webpBitmap = BitmapFactory.decodeByteArray(vp8Data, 0, vp8Data.length);
				if (webpBitmap != null) {
					state = 1;
					// Only the outcome matters, so the decoded bitmap's pixels are freed at once.
					webpBitmap.recycle();
				} else {
					state = 0;
				}
			} catch (Exception e) {
				state = 0;
				e.printStackTrace();
			}
		}

		return state == 1;
	}
	
	public static void reset() {
		// reset sets state to 0 rather than -1, so later calls report no support without testing
		// again.
		state = 0;
	}
}
