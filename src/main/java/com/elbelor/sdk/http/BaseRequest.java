/*
 * Base for requests that become JSON. Subclasses build a parameter map; toJson wraps each nested
 * HashMap value in its own JSONObject, then wraps the whole map in one.
 */
package com.elbelor.sdk.http;

import com.elbelor.sdk.UserInfo;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseRequest {	
	
	public abstract HashMap<String, Object> buildParams(UserInfo vpUserInfo);
	
	int mode = 0;
	
	public final JSONObject toJson(UserInfo vpUserInfo) {
		
		HashMap<String,Object> params = buildParams(vpUserInfo);
		
		for (String k : params.keySet()) {
			Object v = params.get(k);
			if (v instanceof HashMap<?,?>) {
				HashMap<String,Object> hm = (HashMap<String, Object>) v;
				params.put(k, new JSONObject(hm));
			}
		}
		
		return new JSONObject(params);
	}
}
