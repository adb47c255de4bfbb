/*
 * Parses an order-submission reply: status and count, an optional error map, the created order
 * from a "notice" object, and the payment URL and code.
 */
package com.quaritia.festamo.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 *新的订单状态
 *
 */
public class NewOrderStatus {
	String status;
	public int count;
	Map<String, String> errors = new HashMap<String, String>();
	Order order;
	public String payUrl;
	public String payCode;
	
	public Order getOrder() {
		return order;
	}
	
	public NewOrderStatus(JSONObject jsonObject) {
		status = jsonObject.optString("status");
		count  = jsonObject.optInt("count");
		
		JSONObject errorObject = jsonObject.optJSONObject("error");
		if(errorObject != null) {
			Iterator<String> keyIter = errorObject.keys();
			while(keyIter.hasNext()) {
				String key = keyIter.next();
				String value = errorObject.optString(key);
				errors.put(key, value);
			}
		}
		
		JSONObject noticeObject = jsonObject.optJSONObject("notice");
		if(noticeObject != null) {
			// order stays null when notice is absent or not an object, so getOrder can return
			// null.
			order = new Order(Order.ORDER_TYPE_NORMAL, noticeObject);
		}
		payUrl = jsonObject.optString("payurl");
		payCode = jsonObject.optString("paycode");
	}

	public boolean isOK() {
		return "ok".equals(status);
	}
	
	public String getError() {
		String error = "";
		// Joins all error values, each followed by a newline; HashMap order is unspecified, and no
		// errors gives "".
		for(String e : errors.values()) {
			error += e + "\n";
		}
		return error;
	}
}
