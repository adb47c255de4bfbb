/*
 * Parses the coupon list from an array, or the login flag from an object; isLogout is true only
 * for an object with is_login "unlogin".
 */
package com.quaritia.festamo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponResult implements Serializable {

	private static final long serialVersionUID = 2843621467616599445L;
	
	List<Coupon> mItems = new ArrayList<Coupon>();
	String mIsLogin;
	
	public boolean isLogout() {
		return "unlogin".equals(mIsLogin);
	}
	
	public List<Coupon> getCoupons() {
		return mItems;
	}
	
	public MyCouponResult(JSONArray jsonArray) {
		for(int i = 0; i < jsonArray.length(); i++) {
			try {
				// Non-object elements are skipped silently, so the list may be shorter than the
				// array.
				mItems.add(new Coupon(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {}
		}
	}

	public MyCouponResult(JSONObject jsonObject) {
		mIsLogin = jsonObject.optString("is_login");
	}
}
