/*
 * Parses one page of a product list. count, page, pageSize and "list" are required, and a missing
 * one makes getInt or getJSONArray throw JSONException. "activity_banner" is optional, and when it
 * is absent banners is an empty list, not null.
 */
package com.quaritia.festamo.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListResult {
	
	public int count;
	public int page;
	public int pageSize;
	public List<Product> products = new ArrayList<Product>();
	public List<Banner> banners;
	
	public ProductListResult(JSONObject json) throws JSONException{
		count = json.getInt("count");
		page = json.getInt("page");
		pageSize = json.getInt("pageSize");
		JSONArray productList = json.getJSONArray("list");
		// Each list element must be a JSON object; getJSONObject throws otherwise, which fails the
		// whole page.
		for (int i = 0; i < productList.length(); i++){
			products.add(new Product(productList.getJSONObject(i)));
		}
		
		banners = new ArrayList<Banner>();
		JSONArray activity = json.optJSONArray("activity_banner");
		if (activity != null){
			for (int i = 0; i < activity.length(); i++){
				banners.add(new Banner(activity.optJSONObject(i)));
			}
		}
	}
}
