/*
 * Wraps an order list response: one constructor turns an array into NORMAL orders, the other only
 * reads the login flag, so each instance fills just one of the two.
 */
package com.quaritia.festamo.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderList {
	
	String is_login;
	List<Order> mOrders = new ArrayList<Order>();
	
	public OrderList(JSONArray items) throws JSONException{
		for (int i = 0; i < items.length(); i++){
			mOrders.add(new Order(Order.ORDER_TYPE_NORMAL, items.getJSONObject(i)));
		}
	}
	
	public OrderList(JSONObject json){
		is_login = json.optString("is_login");
	}
	
	/**
	 * True only when is_login is exactly "unlogin"; after the array constructor is_login is null,
	 * so this gives false.
	 */
	public boolean isLogout(){
		return "unlogin".equals(is_login);
	}

	public List<Order> getOrders() {
		return mOrders;
	}

}
