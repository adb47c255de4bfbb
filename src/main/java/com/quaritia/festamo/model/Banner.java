/*
 * Holds a banner's image URL and click URL, read from "img" and "url", defaulting to "".
 */
package com.quaritia.festamo.model;

import org.json.JSONObject;

public class Banner {
	public String imageUrl;
	
	public String clickUrl;

	public Banner(JSONObject jsonObject) {
		super();
		imageUrl = jsonObject.optString("img");
		clickUrl = jsonObject.optString("url");
	}
}
