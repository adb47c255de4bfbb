/*
 * Reads success and is_login from a delete reply; isLogout is true only when is_login is
 * "unlogin".
 */
package com.quaritia.festamo.model;

import org.json.JSONObject;

public class WishDeleteStatus {
	String mSuccess;
	String mIsLogin;
	public boolean isLogout() {
		return "unlogin".equals(mIsLogin);
	}
	public WishDeleteStatus(JSONObject object) {
		mSuccess = object.optString("success");
		mIsLogin = object.optString("is_login");
	}
}
