/*
 * Classifies the current connection as none, wifi or mobile and maps it to a Reachability value.
 * It checks the active network first and then scans the others, with separate paths for API 23 and
 * later and for older releases. The context comes from a static weak reference set by setContext,
 * and every connectivity query throws if that context is missing. It also caches the WebView
 * user-agent string once through initUserAgent.
 */
package com.elbelor.sdk.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public final class NetworkState {

	private static WeakReference<Context> contextRef;
	private static String userAgent;

	public static boolean isNetworkAvailable() {
		return getConnectionType() > 0;
	}

	/**
	 * Returns 0, 1 or 2. On API 23+ a connected active network of wifi or a mobile type decides at
	 * once. Otherwise the scan over all networks can only yield 2, when some connected network has
	 * a mobile type, so a connected wifi network that is not the active one gives 0 there.
	 */
	@SuppressLint("NewApi")
    private static int getConnectionType() {
		int result = 0; // Returns connection type. 0: none; 1: wifi; 2: mobile network
		ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Network activeNetwork = null;
			Network[] networks = cm.getAllNetworks();
			if (networks == null) {
				return result;
			}

			activeNetwork = cm.getActiveNetwork();
			if (activeNetwork != null) {
				NetworkInfo activeNetworkInfo = cm.getNetworkInfo(activeNetwork);
				if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
					switch (activeNetworkInfo.getType()) {
					case ConnectivityManager.TYPE_MOBILE:
					case ConnectivityManager.TYPE_MOBILE_DUN:
					case ConnectivityManager.TYPE_MOBILE_HIPRI:
					case ConnectivityManager.TYPE_MOBILE_MMS:
					case ConnectivityManager.TYPE_MOBILE_SUPL:
					case ConnectivityManager.TYPE_WIMAX:
						return 2;
					case ConnectivityManager.TYPE_WIFI:
						return 1;
					}
				}
			}

			for (Network network : networks) {
				NetworkInfo networkInfo = cm.getNetworkInfo(network);
				if (networkInfo != null && networkInfo.isConnected()) {
					switch (networkInfo.getType()) {
					case ConnectivityManager.TYPE_MOBILE:
					case ConnectivityManager.TYPE_MOBILE_DUN:
					case ConnectivityManager.TYPE_MOBILE_HIPRI:
					case ConnectivityManager.TYPE_MOBILE_MMS:
					case ConnectivityManager.TYPE_MOBILE_SUPL:
					case ConnectivityManager.TYPE_WIMAX:
						result = 2;
						break;
					}
				}
			}

		} else {
			// Below API 23 the active network is tried first; for example, a connected active
			// TYPE_MOBILE_HIPRI returns 2.
			NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
			if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
				switch (activeNetworkInfo.getType()) {
				case ConnectivityManager.TYPE_MOBILE:
				case ConnectivityManager.TYPE_MOBILE_DUN:
				case ConnectivityManager.TYPE_MOBILE_HIPRI:
				case ConnectivityManager.TYPE_MOBILE_MMS:
				case ConnectivityManager.TYPE_MOBILE_SUPL:
				case ConnectivityManager.TYPE_WIMAX:
					return 2;
				case ConnectivityManager.TYPE_WIFI:
					return 1;
				}
			}

			// Active network missing or of another type: probe wifi, then the mobile types
			NetworkInfo wi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wi != null && wi.isConnected()) {
				result = 1;
			} else {
				int[] mobileTypes = new int[] {
						ConnectivityManager.TYPE_MOBILE,
						ConnectivityManager.TYPE_MOBILE_DUN,
						ConnectivityManager.TYPE_MOBILE_HIPRI,
						ConnectivityManager.TYPE_MOBILE_MMS,
						ConnectivityManager.TYPE_MOBILE_SUPL,
						ConnectivityManager.TYPE_WIMAX,
				};
				for (int mtype : mobileTypes) {
					NetworkInfo mi = cm.getNetworkInfo(mtype);
					if (mi != null && mi.isConnected()) {
						return 2;
					}
				}

				result = 0;
			}
		}

		return result;
	}
	
	public static Reachability getReachability() {
		Reachability result;
		
		// getConnectionType yields 0, 1 or 2, which map to NotReachable, Wifi and Wwan.
		switch (getConnectionType()) {
		case 1:
			result = Reachability.Wifi;
			break;
		case 2:
			result = Reachability.Wwan;
			break;
		case 0:
			result = Reachability.NotReachable;
			break;
		default:
			result = Reachability.Unknown;
			break;
		}
		
		return result;
	}

	public static void initUserAgent(Context context) {
		// Cached after the first success. If creating the WebView or reading its settings throws,
		// userAgent stays null and a later call tries again.
		if (userAgent == null) {
            try {
                WebView webView = new WebView(context);
                userAgent = webView.getSettings().getUserAgentString();
            } catch (Exception e) {
            }
        }
	}

    /**
     * Null until initUserAgent has succeeded.
     */
    public static String getUserAgent() {
        return userAgent;
    }

	public static void setContext(Context context) {
		NetworkState.contextRef = new WeakReference<>(context);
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
