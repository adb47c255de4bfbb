/*
 * Turns a password-reset reply into a status and notice text; only an error reply has its notice
 * read as an object, whose values are joined line by line.
 */
package com.quaritia.festamo.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPassword {
	String status;
	String notice;
	
	public boolean isSuccess() {
		return "success".equals(status);
	}

	public ResetPassword(JSONObject obj) throws JSONException {
		status = obj.optString("status");
		
		if ("error".equals(status)) {
			// Throws out of the constructor when an error reply's notice is not an object.
			JSONObject o = obj.getJSONObject("notice");
			notice = "";
			Iterator<?> keys = o.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				notice += o.optString(key) + "\n";
			}
		} else {
			notice = obj.optString("notice");
		}
	}
	
	public String getNotice() {
		return notice;
	}
}
