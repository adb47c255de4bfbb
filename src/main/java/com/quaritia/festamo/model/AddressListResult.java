/*
 * Accepts a reply that is either an array of addresses or an object carrying is_login; the
 * constructor picks by runtime type.
 */
package com.quaritia.festamo.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListResult implements Serializable {

	private static final long serialVersionUID = 6588591947777864555L;
	
	ArrayList<Address> mItems = new ArrayList<Address>();
	String mIsLogin;
	
	public boolean isLogout() {
		return "unlogin".equals(mIsLogin);
	}
	
	public ArrayList<Address> getAddressItems() {
		return mItems;
	}
	
	public AddressListResult(Object obj) throws JSONException {
		// Any other type, or null, leaves the list empty and mIsLogin null, so isLogout returns
		// false.
		if(obj instanceof JSONArray) {
			JSONArray jsonArray = (JSONArray) obj;
			for(int i = 0; i < jsonArray.length(); i++) {
				// getJSONObject throws when an element is not an object, failing the whole parse.
				mItems.add(new Address(jsonArray.getJSONObject(i)));
			}
		} else if(obj instanceof JSONObject) {
			mIsLogin = ((JSONObject) obj).optString("is_login");
		}
	}
	
}
