/*
 * Parses a wishlist reply through the static parse factory, which accepts a null object and then
 * returns an instance with null fields.
 */
package com.quaritia.festamo.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 加入收藏状态
 */
public class AddToWishStatus implements Serializable {

	private static final long serialVersionUID = 286264839730961783L;

	public String status;
	
	public String notice;
	
	/**
	 * isLogout and isSuccess both test status, for "unlogin" and "ok", so at most one is true.
	 */
	public boolean isLogout() {
		return "unlogin".equals(status);
	}
	
	public boolean isSuccess() {
		return "ok".equals(status);
	}
	
	public static AddToWishStatus parse(JSONObject jsonObject) {
		AddToWishStatus status = new AddToWishStatus();
		if(jsonObject != null) {
			status.status = jsonObject.optString("status");
			status.notice = jsonObject.optString("notice");
		}
		return status;
	}
}
