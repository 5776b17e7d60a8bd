/*
 * Collects Android helpers for permissions, package lookups, reflection, threading, activity state
 * and deep links. runOnMainThread runs the task inline on the main thread or posts it to the main
 * Looper. runInBackground starts a new thread only when called from the main thread. openDeepLink
 * picks url or altUrl from QueryParams by asking IntentUtils whether an activity can handle it,
 * then starts that activity on the main thread through StartActivityTask.
 */
package com.elbelor.sdk.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.elbelor.sdk.ErrorReporter;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class SdkUtils {

	public static boolean hasPermission(final Context context, final String permission) {
		// The check passes when either the calling process or this app holds the permission.
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static ApplicationInfo getApplicationInfo(final Context context) {
		final PackageManager pm = context.getPackageManager();
		final String pkgName = context.getPackageName();

		try {
			return pm.getApplicationInfo(pkgName, 0);
		} catch (final PackageManager.NameNotFoundException e) {
			ErrorReporter.report(e);
			return null;
		}
	}

	/**
	 * Deletes the children depth-first before the directory itself, because delete fails on a
	 * non-empty directory. The result reflects only the top-level delete.
	 */
	public static boolean deleteRecursive(final File fileOrDirectory) {
		if (fileOrDirectory.isDirectory()) {
			for (final File child : fileOrDirectory.listFiles()) {
				deleteRecursive(child);
			}
		}
		return fileOrDirectory.delete();
	}

	/**
	 * Parameter types come from each argument's runtime class, so a method declared with a
	 * primitive or supertype parameter is not found. Any failure returns null, including an
	 * exception thrown by the invoked method.
	 */
	public static Object invokeMethod(final Class<?> clazz, final Object object, final String name, final Object... params) {

		try {
			final ArrayList<Class<?>> paramClasses = new ArrayList<Class<?>>();
			for (final Object param : params) {
				paramClasses.add(param.getClass());
			}

			final Method method = clazz.getMethod(name, paramClasses.toArray(new Class<?>[paramClasses.size()]));
			return method.invoke(object, params);
		} catch (final Exception e) {
			return null;
		}
	}

	public static boolean isMainThread() {
		return Looper.getMainLooper().getThread() == Thread.currentThread();
	}

	public static void runOnMainThread(final Runnable runnable) {
		if (isMainThread()) {
			runnable.run();
		} else {
			// A Handler bound to the main Looper queues the runnable to run later on the UI
			// thread.
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.post(runnable);
		}
	}
	
	public static void runInBackground(final Runnable runnable) {
		if (isMainThread()) {
			Thread thread = new Thread(runnable);
			thread.start();
		} else {
			// From a worker thread, the runnable runs synchronously on the caller's thread.
			runnable.run();
		}
	}

	public static void runOnMainThreadDelayed(final Runnable runnable, final long millis) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(runnable, millis);
	}

	public static boolean handlesConfigChanges(final Activity activity) {
		ActivityInfo info;
		try {
			info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
		} catch (final PackageManager.NameNotFoundException e) {
			return false;
		}
		// The activity counts as handling rotation only if it declares orientation changes. From
		// API 13 on, it must also declare screen-size changes, because rotation changes the screen
		// size there too.
		return ((info.configChanges & ActivityInfo.CONFIG_ORIENTATION) == ActivityInfo.CONFIG_ORIENTATION) &&
				((Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) || ((info.configChanges & ActivityInfo.CONFIG_SCREEN_SIZE) == ActivityInfo.CONFIG_SCREEN_SIZE));
	}

	public static boolean isActivityGone(final Activity activity) {
		// isDestroyed exists only from API 17, so older versions rely on isFinishing alone.
		if (activity == null || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
			return true;
		} else {
			return activity.isFinishing();
		}
	}

	public static String openDeepLink(final Context context, final QueryParams params) {
		String result = null;
		String url = params.get("url");
		String altUrl = params.get("altUrl");
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (IntentUtils.canResolve(context, intent)) {
			result = url;
		} else {
			Logger.info("SdkUtils", "canOpenUrl(" + url + ") is not OK");
			// altUrl is tried only when it is present and resolvable. Otherwise intent is set to
			// null, StartActivityTask does nothing, and null is returned.
			intent = altUrl != null ? new Intent(Intent.ACTION_VIEW, Uri.parse(altUrl)) : null;
			if (intent != null && IntentUtils.canResolve(context, intent)) {
				result = altUrl;
			} else {
				intent = null;
				Logger.info("SdkUtils", "canOpenUrl(" + altUrl + ") is not OK");
			}
		}
		
		// Off the main thread, this returns before the activity has started.
		runOnMainThread(new StartActivityTask(intent, context));
		
		return result;
	}

	public static boolean isActivityRegistered(final Context context, final Class<?> activityClazz) {
		try {
			final ComponentName componentName = new ComponentName(context, activityClazz);
			final ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA);
			// Any lookup failure counts as not registered.
			return activityInfo != null;
		} catch (final Exception e) {
			return false;
		}
	}
}
