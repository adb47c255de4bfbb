/*
 * Collects filter options from a JSON array in order; any malformed element throws JSONException
 * and aborts the whole result.
 */
package com.quaritia.festamo.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 过滤结果
 * 
 */
public class FilterResult {
	public ArrayList<FilterOption> items = new ArrayList<FilterOption>();
	
	public FilterResult(JSONArray array) throws JSONException {
		for(int i = 0; i < array.length(); i++) {
			FilterOption item = new FilterOption(array.getJSONObject(i));
			items.add(item);
		}
	}
	
}
