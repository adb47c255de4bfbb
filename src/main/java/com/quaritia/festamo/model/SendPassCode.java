/*
 * Reads a pass-code reply; error takes notice.warning when notice is an object, empty if warning
 * is absent, and stays null otherwise.
 */
package com.quaritia.festamo.model;

import org.json.JSONObject;

public class SendPassCode {
	String status;
	String error;
	
	public boolean isSuccess() {
		return "success".equals(status);
	}
	
	public String getError() {
		return error;
	}
	
	public SendPassCode(JSONObject obj) {
		status = obj.optString("status");
		
		JSONObject notice = obj.optJSONObject("notice");
		if (notice != null) {
			error = notice.optString("warning");
		}
	}
}
