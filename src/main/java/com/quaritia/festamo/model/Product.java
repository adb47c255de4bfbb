/*
 * A catalogue product built from a list entry's JSON, with price, special and promotionalPrice
 * inherited from AbsProduct. The parcel form carries id, thumb, thumbList, name, the three prices,
 * wish, sku and categoryName, in one order shared by writeToParcel and the parcel constructor.
 * styles, key and the two image flags are not in it, so they are null or false after a round trip.
 */
package com.quaritia.festamo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Product extends AbsProduct implements Parcelable {
	
	public int productId;
	public String thumb;
	public List<String> thumbList;
	public String name;
	public String sku;
	public int wish;
	public boolean hasDeliveryImg;
	public boolean hasCuttingServiceImg;
	public List<ProductDetail.StyleProduct> styles;
	
	/**
	 * Not read from JSON; set through setCategoryName and kept across parcelling.
	 */
	private String categoryName;
	
	public String key;
	
	public void setCategoryName(String name){
		categoryName = name;
	}
	
	public String getCategoryName(){
		return categoryName;
	}
	
	public Product(JSONObject json){
		productId = json.optInt("product_id");
		thumb = json.optString("thumb");
		// thumbList always exists after JSON parsing, while styles stays null unless "same_style"
		// is present, so readers of styles must null-check it.
		thumbList = new ArrayList<String>();
		JSONArray items = json.optJSONArray("thumb_list");
		if (items != null){
			for (int i = 0; i < items.length(); i++){
				thumbList.add(items.optString(i));
			}
		}
		name = json.optString("name");
		price = json.optString("price");
		special = json.optString("special");
		promotionalPrice = json.optString("promotional_price");
		wish = json.optInt("wish");
		sku = json.optString("sku");
		
		items = json.optJSONArray("same_style");
		if (items != null){
			styles = new ArrayList<ProductDetail.StyleProduct>();
			for (int i = 0; i < items.length(); i++){
				styles.add(new ProductDetail.StyleProduct(items.optJSONObject(i)));
			}
		}
		hasDeliveryImg = json.optBoolean("is_delivery_img");
		hasCuttingServiceImg = json.optBoolean("is_cutting_service_img");
	}
	
	public Product(Parcel in){
		productId = in.readInt();
		thumb = in.readString();
		// thumbList has no initializer, so this always creates the list that readStringList then
		// fills.
		if (thumbList == null){
			thumbList = new ArrayList<String>();
		}
		in.readStringList(thumbList);
		name = in.readString();
		price = in.readString();
		special = in.readString();
		promotionalPrice = in.readString();
		wish = in.readInt();
		sku = in.readString();
		categoryName = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(productId);
		dest.writeString(thumb);
		dest.writeStringList(thumbList);
		dest.writeString(name);
		dest.writeString(price);
		dest.writeString(special);
		dest.writeString(promotionalPrice);
		dest.writeInt(wish);
		dest.writeString(sku);
		dest.writeString(categoryName);
	}
	
	public static final Parcelable.Creator<Product> CREATOR
			= new Parcelable.Creator<Product>() {
		@Override
		public Product createFromParcel(Parcel source) {
			return new Product(source);
		}

		@Override
		public Product[] newArray(int size) {
			return new Product[size];
		}
	};

}
