/*
 * WebView client that routes the view's navigation. shouldOverrideUrlLoading parses each URL. An
 * mraid-scheme URL becomes a command name, taken from the host, plus query parameters, and both go
 * to MraidView.handleCommand. Any other URL goes to openExternalUrl, which picks an external
 * activity and launches it. The returned flag decides whether the WebView still loads the URL
 * itself. When a listener is set, onPageFinished marks the view ready, runs its pending tasks and
 * then reports the page as loaded.
 */
package com.elbelor.sdk.mraid;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.elbelor.sdk.BaseWebViewClient;
import com.elbelor.sdk.ErrorReporter;
import com.elbelor.sdk.EventSender;
import com.elbelor.sdk.util.IntentUtils;
import com.elbelor.sdk.util.Logger;
import com.elbelor.sdk.util.QueryParams;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

class MraidViewClient extends BaseWebViewClient {
	
	/**
	 * The view whose commands, context, ready flag and listener this client uses.
	 */
	final MraidView mraidView;
	
	MraidViewClient(MraidView mraidView, WebView webView, Context context) {
		super(webView, context);
		this.mraidView = mraidView;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.debug("MraidView", "shouldOverrideUrlLoading : " + url);
		URI uri = null;
		boolean consumed = false;
		try {
			uri = new URI(url);
		} catch (URISyntaxException e) {
			Logger.verbose("MraidView", "URISyntaxException");
			ErrorReporter.report(e);
			// Returning false leaves a malformed URL to the WebView's own loading.
			return false;
		}
		
		String scheme = uri.getScheme();
		if ("mraid".equals(scheme)) {
			Logger.verbose("MraidView", "mraid " + uri.getRawQuery());
			String intent = uri.getHost();
			QueryParams params = new QueryParams(uri.getRawQuery());
			Logger.verbose("MraidView", "MraidView.treatCommand : " + url);
			consumed = mraidView.handleCommand(intent, params);
		} else {
			// This is false when no activity can take the URL, and the WebView then loads it.
			consumed = openExternalUrl(url);
		}
		return consumed;
	}
	
	/**
	 * The suffix test is case-sensitive: "clip.mp4" matches, but "clip.MP4" and "clip.mp4?t=1" do
	 * not.
	 */
	private boolean isVideoUrl(String url) {
		return (url.endsWith(".mov") || url.endsWith(".avi") || url.endsWith(".mpg") || url.endsWith(".mpeg")
				 || url.endsWith(".wmv") || url.endsWith(".wma") || url.endsWith(".mp4") || url.endsWith(".3gp"));
	}
	
	private boolean openExternalUrl(String url)	{
        boolean consumed = false;
		// about:blank is never sent out; false lets the WebView load it.
		if(url.startsWith("about:blank")) return consumed;
		
        if(url.startsWith("https://play.google.com/store/apps/details")) {
            url = "market://details" + url.substring("https://play.google.com/store/apps/details".length());
        }
		
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        
        if (isVideoUrl(url)) {
            intent.setDataAndType(Uri.parse(url), "video/*");
        }

        // Nothing is launched or counted unless an activity resolves; onExternalOpen fires before
        // a handler is chosen.
        if (IntentUtils.canResolve(mraidView.getContext(), intent)) {
            EventSender.getInstance().onExternalOpen();
            List<ResolveInfo> appList = mraidView.getContext().getPackageManager().queryIntentActivities(intent, 0);
            // Pick a default or system handler; otherwise fall back to the last one
            int idx = -1;
            for (int i = 0, appListSize = appList.size(); i != appListSize; i++) {
                ResolveInfo info = appList.get(i);
                String packageName = info.activityInfo.packageName;
                // The test reduces to isDefault || (idx == -1 && package contains "com.android").
                // A default entry always takes idx, and later defaults replace earlier ones. A
                // com.android package wins only while nothing is chosen. For [browserA,
                // com.android.x, appB(default)], idx goes to 1 and then to 2.
                if (!(!info.isDefault && (idx != -1 || !packageName.contains("com.android")))) {
                    idx = i;
                }
            }

            // With no match the last entry is used; an empty list leaves -1, so get throws, the
            // catch reports it and the intent is sent without a component.
            idx = idx == -1 ? appList.size() - 1 : idx;

            try {
                ResolveInfo info = appList.get(idx);
                String packageName = info.activityInfo.packageName;
                String name = info.activityInfo.name;
                intent.setComponent(new ComponentName(packageName, name));
            } catch (Throwable t) {
                t.printStackTrace();
                ErrorReporter.report(t);
            }

            try {
                // Launches through an immutable PendingIntent with request code 0; a failed send
                // is only reported.
                PendingIntent.getActivity(mraidView.getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE).send();
            } catch (Throwable t) {
                t.printStackTrace();
                ErrorReporter.report(t);
            }
            // This is set even when the lookup or the send threw, so the WebView does not load
            // this URL.
            consumed = true;
		}
		
		return consumed;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		Logger.verbose("MraidView", "LOAD RESOURCE : " + url);
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		Logger.verbose("MraidView", "MraidView.onPageFinished");
		super.onPageFinished(view, url);
		if (mraidView.viewListener != null) {
			// ready is set before the pending tasks run, and onPageLoaded comes last; none of this
			// happens without a listener.
			mraidView.ready = true;
			mraidView.executePendingTasks();
			mraidView.viewListener.onPageLoaded();
		}
		Logger.verbose("MraidView", "LOAD PAGE FINISHED : " + url);
	}

}
