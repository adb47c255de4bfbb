/*
 * Parses an add-to-cart reply; isOK compares the success field to "ok".
 */
package com.quaritia.festamo.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入购物车结果
 */
public class AddToCartResult implements Serializable {

	private static final long serialVersionUID = 3058119187827299432L;

	public String success;
	
	public String error;
	
	public int count;
	
	public boolean isOK() {
		return "ok".equals(success);
	}
	
	public AddToCartResult(JSONObject jsonObject) throws JSONException {
		success = jsonObject.optString("success");
		error = jsonObject.optString("error");
		// count is required: getInt throws JSONException when it is missing or not numeric,
		// aborting construction.
		count = jsonObject.getInt("count");
	}
}
