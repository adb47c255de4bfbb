/*
 * One total line read from JSON, made Parcelable so it can be passed between Android components.
 * It holds a code, title, text, value and sort order.
 */
package com.quaritia.festamo.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class TotalItem implements Parcelable {
	public String code;
	public String title;
	public String text;
	public String value;
	public int sort_order;
	
	public TotalItem(JSONObject object) {
		code = object.optString("code");
		title = object.optString("title");
		text = object.optString("text");
		value = object.optString("value");
		// A missing sort_order becomes 0.
		sort_order = object.optInt("sort_order");
		
	}
	
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match the reads in the Parcel constructor below. Changing one side
	 * alone shifts every later field.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(title);
		dest.writeString(text);
		dest.writeString(value);
		dest.writeInt(sort_order);
	}

	public static final Creator<TotalItem> CREATOR = new Creator<TotalItem>() {
		public TotalItem createFromParcel(Parcel in) {
			return new TotalItem(in);
		}

		public TotalItem[] newArray(int size) {
			return new TotalItem[size];
		}
	};

	/**
	 * Reads fields in exactly the order writeToParcel writes them.
	 */
	private TotalItem(Parcel in) {
		code = in.readString();
		title = in.readString();
		text = in.readString();
		value = in.readString();
		sort_order = in.readInt();
	}
}
