/*
 * Runnable that reads a campaign block command (blocked flag, campaignId, untilDate), logs it and
 * reports it to the view listener as a CAMPAIGN block.
 */
package com.elbelor.sdk.mraid;

import com.elbelor.sdk.util.Logger;
import com.elbelor.sdk.util.QueryParams;

class CampaignBlockTask implements Runnable {

	final MraidView mraidView;
	final QueryParams params;
	
	CampaignBlockTask(MraidView mraidView, QueryParams params) {
		this.mraidView = mraidView;
		this.params = params;
	}
	
	@Override
	public void run() {
	    boolean blocked = params.getBoolean("blocked");
		String campaignId = params.get("campaignId");
		String untilDate = params.get("untilDate");
		Logger.checkPoint("MraidView", "blockCampaign : " + blocked + "," + campaignId + "," + untilDate);
		// With no listener set the command is only logged; id and date go on as the raw parameter
		// strings.
		if (mraidView.viewListener != null) mraidView.viewListener.onBlockChanged(BlockType.CAMPAIGN, campaignId, blocked, untilDate);
	}
}
