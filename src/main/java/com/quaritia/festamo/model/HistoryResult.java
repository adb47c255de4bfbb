/*
 * Represents a history reply in one of two shapes: an array of items, or an object whose is_login
 * "unlogin" marks a logged-out user.
 */
package com.quaritia.festamo.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *历史记录结果
 */
public class HistoryResult {
	private boolean mIsLogout;
	List<HistoryItem> mItems = new ArrayList<HistoryItem>();
	public List<HistoryItem> getProductItems() {
		return mItems;
	}
	public boolean isLogout() {
		return mIsLogout;
	}

	/**
	 * An array result always reports isLogout false; an object result keeps an empty item list.
	 */
	public HistoryResult(JSONArray jsonArray) throws JSONException {
		for(int i = 0; i < jsonArray.length(); i++) {
			HistoryItem item = new HistoryItem(jsonArray.getJSONObject(i));
			mItems.add(item);
		}
	}
	
	public HistoryResult(JSONObject jsonObject) {
		mIsLogout = "unlogin".equals(jsonObject.optString("is_login"));
	}
}
