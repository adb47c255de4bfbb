package com.quaritia.festamo.model;

import org.json.JSONObject;

/**
 *收藏信息
 */
public class FavItem extends AbsProduct{
	public int productId;
	public String name;
	public String thumb;
	
	/**
	 * promotionalPrice is never set here, so getDiscount returns special.
	 */
	public FavItem(JSONObject jsonObject) {
		super();
		productId = jsonObject.optInt("product_id");
		thumb = jsonObject.optString("thumb");
		name = jsonObject.optString("name");
		price = jsonObject.optString("price");
		special = jsonObject.optString("special");
	}
}
