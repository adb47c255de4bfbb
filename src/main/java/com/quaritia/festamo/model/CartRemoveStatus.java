/*
 * Parses a cart-removal reply; count falls back to 0 when absent, and isOK checks status equals
 * "ok".
 */
package com.quaritia.festamo.model;

import org.json.JSONObject;

/**
 * 购物车删除
 *
 */
public class CartRemoveStatus {
	String status;
	public int count;

	public CartRemoveStatus(JSONObject jsonObject) {
		status = jsonObject.optString("status");
		count = jsonObject.optInt("count");
	}
	
	public boolean isOK() {
		return "ok".equals(status);
	}
}
