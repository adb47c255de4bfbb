/*
 * Builds an Address from the same JSON object that carries is_login, which isLogout compares to
 * "unlogin".
 */
package com.quaritia.festamo.model;

import org.json.JSONObject;

/**
 *地址信息
 */
public class AddressInfo {
	public Address address;
	String is_login;
	
	
	public boolean isLogout() {
		return "unlogin".equals(is_login);
	}
	public AddressInfo(JSONObject jsonObject) {
		this.is_login = jsonObject.optString("is_login");
		this.address = new Address(jsonObject);
	
	}
}
