/*
 * When run, starts a prepared intent from the given context and skips a null intent.
 */
package com.elbelor.sdk.util;

import android.content.Context;
import android.content.Intent;

final class StartActivityTask implements Runnable {
	
	final Intent intent;
	final Context context;
	
	StartActivityTask(final Intent intent, final Context context) {
		this.intent = intent;
		this.context = context;
	}
	
	@Override
	public void run() {
		if (intent != null) {
			// NEW_TASK lets startActivity work when the context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
