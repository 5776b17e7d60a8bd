/*
 * Event request that adds an ask string to the event parameters; its toString shows event name,
 * event value and campaign id instead of the parent's category text.
 */
package com.elbelor.sdk.http;

import com.elbelor.sdk.UserInfo;

import java.util.HashMap;

public class AskRequest extends EventRequest {
	private String ask;

	public void setAsk(String ask) {
		this.ask = ask;
	}
	
	@Override 
	public HashMap<String, Object> buildParams(UserInfo vpUserInfo) {
		HashMap<String, Object> params = super.buildParams(vpUserInfo);
		params.put("ask", ask);
		return params;
	}
	
	@Override
	public String toString() {
		return getEventName() + " : " + getEventValue() + ", " + getDspCampaignId();
	}
}
