/*
 * Runnable that reads a content block command (blocked flag, contentId, untilDate), logs it and
 * reports it to the view listener as a CONTENT block.
 */
package com.elbelor.sdk.mraid;

import com.elbelor.sdk.util.Logger;
import com.elbelor.sdk.util.QueryParams;

class ContentBlockTask implements Runnable {

	final MraidView mraidView;
	final QueryParams params;
	
	ContentBlockTask(MraidView mraidView, QueryParams params) {
		this.mraidView = mraidView;
		this.params = params;
	}

	@Override
	public void run() {
	    boolean blocked = params.getBoolean("blocked");
		String contentId = params.get("contentId");
		String untilDate = params.get("untilDate");
		Logger.checkPoint("MraidView", "blockContent : " + blocked + "," + contentId + "," + untilDate);
		// With no listener set the command is only logged; id and date go on as the raw parameter
		// strings.
		if (mraidView.viewListener != null) mraidView.viewListener.onBlockChanged(BlockType.CONTENT, contentId, blocked, untilDate);
	}
}
