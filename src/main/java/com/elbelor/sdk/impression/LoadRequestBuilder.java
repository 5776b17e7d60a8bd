/*
 * Captures request parameters while holding the context only weakly, and turns them into a
 * LoadRequest; forceRefresh defaults to false and count to 1.
 */
package com.elbelor.sdk.impression;

import android.content.Context;

import com.elbelor.sdk.AdListener2;
import com.elbelor.sdk.AdSize2;

import java.lang.ref.WeakReference;

public class LoadRequestBuilder {
	private final WeakReference<Context> contextRef;

	private final String placementId;
	private final AdSize2 adUnit;
	private final AdListener2 listener;
	
	private boolean forceRefresh = false;
    private int count = 1;

	public LoadRequestBuilder(Context context,
			String placementId,
			AdSize2 adUnit,
			AdListener2 listener) {
		this.contextRef = new WeakReference<Context>(context);

		this.placementId = placementId;
		this.adUnit = adUnit;
		this.listener = listener;
	}

	public LoadRequest build() {
		LoadRequest request = new LoadRequest();
		// Resolves the weak reference at build time; if the context has already been collected,
		// the request gets a null context.
		request.context = contextRef.get();
		request.placementId = placementId;
		request.adUnit = adUnit;
		request.setForceRefresh(forceRefresh);
		request.setListener(listener);
		request.setCount(count);
		return request;
	}
}
