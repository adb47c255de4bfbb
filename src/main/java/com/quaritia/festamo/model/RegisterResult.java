/*
 * Turns a registration reply into a status and one notice text, joining the messages when notice
 * is an object and taking it as plain text otherwise.
 */
package com.quaritia.festamo.model;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterResult implements Serializable {
	private static final long serialVersionUID = -921866503950993240L;
	public String status; //[success, error],
	public String getNotice() {
		return notice;
	}

	String notice;
	
	public boolean isSuccess() {
		return "success".equals(status);
	}
	
	public RegisterResult(JSONObject obj) {
		status = obj.optString("status");
		notice = "";
		
		try {
			JSONObject o = obj.getJSONObject("notice");
			Iterator<String> keyIter = o.keys();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				// Each value gets a trailing newline, in key iteration order, so {"a":"x","b":"y"}
				// gives "x\ny\n".
				notice += o.optString(key) + "\n";
			}
		} catch (JSONException e) {
			notice = obj.optString("notice");
		}
	}
}
