package com.quaritia.festamo.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *删除地址状态
 *
 */
public class DelAddressStatus implements Serializable {
	private static final long serialVersionUID = -4043760564118760625L;
	
	String status;
	String notice;
	String is_login;
	String error_delete;
	String error_default;
	
	/**
	 * The error text shown to the user is the notice field.
	 */
	public String getError() {
		return notice;
	}
	
	public boolean isOK() {
		return "ok".equals(status);
	}
	
	public boolean isLogout() {
		return "unlogin".equals(is_login);
	}

	/**
	 * Missing keys become empty strings, so isOK and isLogout return false.
	 */
	public DelAddressStatus(JSONObject jsonObject) {
		status = jsonObject.optString("status");
		notice = jsonObject.optString("notice");
		is_login = jsonObject.optString("is_login");
		error_delete = jsonObject.optString("error_delete");
		error_default = jsonObject.optString("error_default");
	}
}
