/*
 * Holds the orders shown for returns, built either from a JSON array of orders or from an object
 * that only reports login state.
 */
package com.quaritia.festamo.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnsList {
	List<Returns.Order> allItems = new ArrayList<Returns.Order>();
	String is_login;
	
	public ReturnsList(JSONArray arr) throws JSONException {
		for (int i = 0; i < arr.length(); i++) {
			allItems.add(new Returns.Order(arr.getJSONObject(i)));
		}
	}
	
	/**
	 * Leaves allItems empty; through the array constructor is_login stays null, so isLogout
	 * returns false there.
	 */
	public ReturnsList(JSONObject obj) {
		is_login = obj.optString("is_login");
	}
	
	public boolean isLogout() {
		return "unlogin".equals(is_login);
	}
	
	public List<Returns.Order> getAllItems() {
		return allItems;
	}
}
