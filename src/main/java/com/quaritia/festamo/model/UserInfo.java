/*
 * Holds a User built from the same JSON object, plus the is_login flag; isLogout is true only for
 * "unlogin".
 */
package com.quaritia.festamo.model;

import org.json.JSONObject;

public class UserInfo {
	User mUser;
	String mIsLogin;
	public User getUser() {
		return mUser;
	}
	
	public boolean isLogout() {
		return "unlogin".equals(mIsLogin);
	}
	
	public UserInfo(JSONObject object) {
		mIsLogin = object.optString("is_login");
		mUser = new User(object);
	}
}
