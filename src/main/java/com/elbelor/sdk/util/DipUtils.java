/*
 * Converts between density-independent pixels and screen pixels using the display density cached
 * by init. init reads the density and dpi once and ignores later calls. Before init, dipToPx falls
 * back to a scale factor of 2, while halfDipToPx throws.
 */
package com.elbelor.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DipUtils {

	public static float density = 0.f;
	public static int densityDpi;

	private static boolean initialized = false;

	public static void init(final Context context) {
		if (initialized) {
			return;
		}
		
		density = context.getResources().getDisplayMetrics().density;
		densityDpi = context.getResources().getDisplayMetrics().densityDpi;
		initialized = true;
	}

	public static int dipToPx(final double dip) {
		int px;
		try {
			px = (int) scaleDip(dip);
		} catch (RuntimeException e) {
			// Before init, density is 0 and scaling throws; a 320 dpi screen is assumed instead.
			px = (int) ((double) DisplayMetrics.DENSITY_XHIGH / DisplayMetrics.DENSITY_DEFAULT * dip);
		}
		return px;
	}

	private static double scaleDip(final double dip) {
		if (density == 0) {
			throw new RuntimeException("DipUtils.init(Context) must be called at least 1");
		}
		return density * dip;
	}

	public static int pxToDip(final double px) {
		// Adding 0.5 rounds to the nearest pixel: 45 px at density 2.0 gives 22.5 + 0.5 = 23.
		return (int) ((px / density) + 0.5);
	}

	public static int halfDipToPx(final int halfDip) {
		// The argument counts half-dips: 3 at density 1.5 gives 1.5 * 1.5 + 0.5 = 2.75, truncated
		// to 2.
		return (int) (scaleDip(halfDip / 2.f) + 0.5);
	}
}
