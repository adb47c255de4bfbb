/*
 * Parses a profile-update reply. When "status" is an object, its three error fields are collected
 * and status stays null, so isSuccess returns false. Otherwise status is read as a plain string.
 */
package com.quaritia.festamo.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUpdate {
	String status;
	String is_login;
	String notice;
	Map<String, String> errors = new HashMap<String, String>();
	
	public boolean isLogout() {
		return "unlogin".equals(is_login);
	}
	
	public boolean isSuccess() {
		return "ok".equals(status);
	}
	
	public String getNotice() {
		return notice;
	}
	
	public UserUpdate(JSONObject object) {
		notice = object.optString("notice");
		is_login = object.optString("is_login");
		try {
			JSONObject s = object.getJSONObject("status");
			// optString returns an empty string rather than null for a missing key, so all three
			// keys are put, an absent one with an empty value.
			if (s.optString("error_firstname") != null) {
				errors.put("error_firstname", s.optString("error_firstname"));
			}
			if (s.optString("error_lastname") != null) {
				errors.put("error_lastname", s.optString("error_lastname"));
			}
			if (s.optString("error_telephone") != null) {
				errors.put("error_telephone", s.optString("error_telephone"));
			}
		} catch (JSONException e) {
			// Reached when status is absent or not an object, for example the string "ok".
			status = object.optString("status");
		}
	}
	
	/**
	 * Joins the error texts with no separator, in HashMap iteration order. It returns an empty
	 * string when status was not an object.
	 */
	public String getErrors() {
		String s = "";
		Iterator<Map.Entry<String, String>> itr = errors.entrySet().iterator(); 
		while(itr.hasNext()) {
			Map.Entry<String, String> entry = itr.next();
			s+=entry.getValue();
		}
		return s;
	}
}
