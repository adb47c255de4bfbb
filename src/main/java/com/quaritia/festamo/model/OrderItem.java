/*
 * Holds one purchased product line of an order, built either from JSON or from a parcel, with its
 * options kept as ItemOption entries. getSize scans those options for the one named "Size".
 * writeToParcel and the private parcel constructor share one field order, with the options last as
 * a typed list.
 */
package com.quaritia.festamo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaritia.festamo.model.Returns.ItemOption;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderItem extends AbsProduct implements Parcelable {
	
	public String sku;
	public String name;
	public int quantity;
	public String price;
	public String photo;
	public String total;
	List<ItemOption> options = new ArrayList<ItemOption>();
	
	/**
	 * Returns the value of the first option named exactly "Size" (case-sensitive), or null when
	 * there is none.
	 */
	public String getSize(){
		for (ItemOption option : options){
			if ("Size".equals(option.name)){
				return option.value;
			}
		}
		return null;
	}
	
	private OrderItem(Parcel in){
		sku = in.readString();
		name = in.readString();
		quantity = in.readInt();
		price = in.readString();
		photo = in.readString();
		total = in.readString();
		// readTypedList fills the list the field initializer already created, which runs before
		// this constructor body.
		in.readTypedList(options, ItemOption.CREATOR);
	}
	
	public OrderItem(JSONObject json){
		sku = json.optString("sku");
		name = json.optString("name");
		quantity = json.optInt("quantity");
		price = json.optString("price");
		photo = json.optString("image");
		total = json.optString("total");

		// The photo comes from the "image" key and options from "option"; without an "option"
		// array the list stays empty.
		JSONArray optionsJson = json.optJSONArray("option");
		if (optionsJson != null){
			for (int i = 0; i < optionsJson.length(); i++){
				options.add(new ItemOption(optionsJson.optJSONObject(i)));
			}
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sku);
		dest.writeString(name);
		dest.writeInt(quantity);
		dest.writeString(price);
		dest.writeString(photo);
		dest.writeString(total);
		dest.writeTypedList(options);
	}
	
	public static final Parcelable.Creator<OrderItem> CREATOR
			= new Parcelable.Creator<OrderItem>() {
		@Override
		public OrderItem createFromParcel(Parcel source) {
			return new OrderItem(source);
		}

		@Override
		public OrderItem[] newArray(int size) {
			return new OrderItem[size];
		}
	};
}
