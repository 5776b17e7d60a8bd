/*
 * Gives static access to the host app's package name and version name through a weakly held
 * context. setContext must run before either getter. Until then, or after the context is
 * collected, both getters throw.
 */
package com.elbelor.sdk.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.ref.WeakReference;

public class AppInfo {
	private static WeakReference<Context> contextRef;
	
	public static void setContext(Context context) {
		AppInfo.contextRef = new WeakReference<>(context);
	}

	public static String getPackageName() {
		return getContext().getPackageName();
	}

	public static String getVersionName() {
		PackageManager pm = getContext().getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo(getContext().getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package entry is rethrown unchecked, wrapping the NameNotFoundException.
			throw new RuntimeException(e);
		}
	}

	private static Context getContext() {
		Context context = contextRef == null ? null : contextRef.get();
		if (context != null) {
			return context;
		} else {
			throw new RuntimeException("applicationContext is null");
		}
	}
}
