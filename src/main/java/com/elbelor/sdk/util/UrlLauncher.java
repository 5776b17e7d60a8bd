/*
 * Opens a URL in an external activity and falls back to a secondary URL when no activity handles
 * the first.
 */
package com.elbelor.sdk.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlLauncher {

	public static boolean openUrl(Context context, String primaryUrl, String secondaryUrl) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(primaryUrl));

		// NO_HISTORY keeps the opened activity off the back stack, and NEW_TASK allows starting
		// from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			context.startActivity(intent);
		} catch (final ActivityNotFoundException e) {
			// Only ActivityNotFoundException leads to the fallback, and only when a secondary URL
			// is given.
			if (StringUtils.isNotEmpty(secondaryUrl)) {
				final Intent secondTry = new Intent(Intent.ACTION_VIEW, Uri.parse(secondaryUrl));
				secondTry.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(secondTry);
					return true;
				} catch (Exception e2) {
					// do nothing
				}
			}
		} catch (final Exception e) {
			// do nothing
		}
		
		return false;
	}
}
