/*
 * One selectable value of a filter, parcelable and shown by its name through toString. Values come
 * from JSON with required id and name and optional num, or from emptyValue, the placeholder with a
 * null id and name "---".
 */
package com.quaritia.festamo.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 过滤项目的选项
 *
 */
public class FilterOptionValue implements Parcelable {
	public String id;
	public String name;
	public String num;
	
	public FilterOptionValue(JSONObject jsonObject) throws JSONException {
		id = jsonObject.getString("id");
		name = jsonObject.getString("name");
		num = jsonObject.optString("num");
	}
	
	private FilterOptionValue() {}
	
	public static FilterOptionValue emptyValue() {
		FilterOptionValue value = new FilterOptionValue();
		// JSON values always have an id, so a null id marks the placeholder.
		value.id = null;
		value.name = "---";
		return value;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order must match the Parcel constructor: id, name, num.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(num);
	}
	
	public static final Parcelable.Creator<FilterOptionValue> CREATOR = new Parcelable.Creator<FilterOptionValue>() {

		@Override
		public FilterOptionValue createFromParcel(Parcel source) {
			return new FilterOptionValue(source);
		}

		@Override
		public FilterOptionValue[] newArray(int size) {
			return new FilterOptionValue[size];
		}
	};
	
	private FilterOptionValue(Parcel in) {
		id = in.readString();
		name = in.readString();
		num = in.readString();
	}

	@Override
	public String toString() {
		// Returns name as the display label, "---" for the placeholder.
		return name;
	}
}
