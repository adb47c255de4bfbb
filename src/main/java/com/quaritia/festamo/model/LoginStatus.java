/*
 * Parses a login reply whose "notice" holds the user object on "ok" and an error message
 * otherwise, so exactly one of user and error is set.
 */
package com.quaritia.festamo.model;

import org.json.JSONObject;

/**
 * 登录状态
 * @see {@link User}
 */
public class LoginStatus {
	String status;
	public User user;
	String error;
	
	public boolean isOK() {
		return "ok".equals(status);
	}
	
	public LoginStatus(JSONObject jsonObject) {
		status = jsonObject.optString("status");
		if("ok".equals(status)) {
			user = new User(jsonObject.optJSONObject("notice"));
		} else {
			error = jsonObject.optString("notice");
		}
		
	}
	
	public String getError() {
		return error;
	}
}
