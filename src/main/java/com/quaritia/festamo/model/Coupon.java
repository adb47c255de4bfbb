package com.quaritia.festamo.model;

import org.json.JSONObject;

/**
 *优惠券
 */
public class Coupon{
	
	public String date;
	
	public String code;
	
	public String status;
	
	/**
	 * Missing keys become empty strings; date is kept as raw text.
	 */
	public Coupon(JSONObject jsonObject){
		date = jsonObject.optString("date");
		code = jsonObject.optString("code");
		status = jsonObject.optString("status");
	}
}
