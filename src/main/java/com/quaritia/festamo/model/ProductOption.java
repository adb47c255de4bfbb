package com.quaritia.festamo.model;

import org.json.JSONObject;

/**
 * One value of a product option, such as a size. Its display text is the value's "name". A null
 * object leaves the value null.
 */
public class ProductOption {
	public String value;

	public ProductOption(JSONObject json) {
		if (json != null) {
			value = json.optString("name");
		}
	}
}
