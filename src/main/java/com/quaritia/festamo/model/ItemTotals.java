/*
 * Parses a coupon-application reply: on status "ok" it reads the "coupon" array into
 * ShoppingCart.Total entries, otherwise it reads notice as the error.
 */
package com.quaritia.festamo.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品添加优惠券
 */
public class ItemTotals  {
	String status;
	String notice;
	List<ShoppingCart.Total> totals;
	public boolean isOK() {
		return "ok".equals(status);
	}
	public List<ShoppingCart.Total> getTotals() {
		// Returns a copy, so callers may change the list freely; totals is set only when status
		// was "ok", so call this after isOK returns true.
		return new ArrayList<ShoppingCart.Total>(totals);
	}
	public String getError() {
		return notice;
	}
	public ItemTotals(JSONObject jsonObject) throws JSONException {
		status = jsonObject.getString("status");
		if(isOK()) {
			totals = new ArrayList<ShoppingCart.Total>();
			JSONArray array = jsonObject.getJSONArray("coupon");
			for(int i = 0; i < array.length(); i++) {
				totals.add(new ShoppingCart.Total(array.getJSONObject(i)));
			}
		} else {
			notice = jsonObject.getString("notice");
		}
		
	}
	
}
