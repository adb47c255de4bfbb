/*
 * Takes either a JSON object, read only for its is_login flag, or a JSON array of favorites, each
 * parsed into a FavItem. Any other type leaves both the flag and the list empty.
 */
package com.quaritia.festamo.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishListResult {
	String is_login;
	List<FavItem> mItems = new ArrayList<FavItem>();
	public WishListResult(Object object) throws JSONException {
		if (object instanceof JSONObject) {
			is_login = ((JSONObject)object).optString("is_login");
		}
		else if (object instanceof JSONArray) {
			JSONArray array = (JSONArray) object;
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws for a non-object element, which aborts the whole
				// constructor instead of skipping that element.
				FavItem productItem = new FavItem(array.getJSONObject(i));
				mItems.add(productItem);
			}
		}
	}
	
	public boolean isLogout() {
		return "unlogin".equals(is_login);
	}
	
	public List<FavItem> getItems() {
		return mItems;
	}
}
