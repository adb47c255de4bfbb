/*
 * One browsing-history product, read leniently so missing keys become "" or 0. It inherits price
 * and special from AbsProduct, and since promotionalPrice is not set here, getDiscount returns
 * special.
 */
package com.quaritia.festamo.model;

import org.json.JSONObject;

/**
 *历史记录条目
 */

public class HistoryItem extends AbsProduct {
	public int productId;
	public String name;
	public String description;
	public String thumb;
	public String viewed;
	public String sku;
	public float rating;
	
	public HistoryItem(JSONObject jsonObject) {
		super();
		productId = jsonObject.optInt("product_id");
		thumb = jsonObject.optString("thumb");
		name = jsonObject.optString("name");
		description = jsonObject.optString("description");
		price = jsonObject.optString("price");
		special = jsonObject.optString("special");
		// Read as a double, so a rating of 4.5 stays 4.5; a missing rating is 0.
		rating = (float) jsonObject.optDouble("rating", 0);
		viewed = jsonObject.optString("viewed");
		sku = jsonObject.optString("sku");
	}
	
}
