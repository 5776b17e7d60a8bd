/*
 * Long-click listener that consumes every long press.
 */
package com.elbelor.sdk.mraid;

import android.view.View;

class LongClickConsumer implements View.OnLongClickListener {

	final MraidView mraidView;
	
	LongClickConsumer(MraidView mraidView) {
		this.mraidView = mraidView;
	}
	
	@Override
	public boolean onLongClick(View v) {
		// Returning true marks the event handled, so the view's default long-press handling does
		// not run.
		return true;
	}

}
