/*
 * Reads one page of reviews: the count and paging numbers plus the review list.
 */
package com.quaritia.festamo.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewResult {
	public int count;
	public int page;
	public int pageSize;
	public List<Review> reviews = new ArrayList<Review>();
	
	public ReviewResult(JSONObject obj) throws JSONException {
		// getInt and getJSONArray throw JSONException when count, page, pageSize or list is
		// missing, so the whole page fails.
		count = obj.getInt("count");
		page = obj.getInt("page");
		pageSize = obj.getInt("pageSize");
		
		JSONArray arr = obj.getJSONArray("list");
		
		for (int i = 0; i < arr.length(); i++) {
			reviews.add(new Review(arr.optJSONObject(i)));
		}
	}
}
