package com.elbelor.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class IntentUtils {

	/**
	 * Check whether the implicit intent can be resolved by the application
	 * declared in [AndroidManifest.xml], or not.
	 * 
	 * @return true if resolved, otherwise false. 
	 */
	public static boolean canResolve(final Context context, final Intent intent) {
		final PackageManager pm = context.getPackageManager();
		// A missing PackageManager counts as not resolvable.
		return pm != null && pm.queryIntentActivities(intent, 0).size() > 0;
	}
}
