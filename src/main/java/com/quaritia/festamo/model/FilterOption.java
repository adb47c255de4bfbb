/*
 * Describes one product filter parsed from JSON, with its selectable values, and supplies the list
 * row that displays it. The constructor puts a placeholder value first, so index 0 of values means
 * no choice. selectedValue is not read from JSON but is carried through parcels. writeToParcel and
 * the Parcel constructor must agree on field order.
 */
package com.quaritia.festamo.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.quaritia.festamo.view.FilterItemView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 过滤选项
 * 
 */
public class FilterOption implements Parcelable {
	public String id;
	public String name;
	public String num;
	public List<FilterOptionValue> values = new ArrayList<FilterOptionValue>();
	public String code;
	public String selectedValue;
	
	private void bindView(FilterItemView view) {
		view.setFilterOption(this);
	}

	public FilterOption(JSONObject jsonObject) throws JSONException {
		// id, name, num, code and option are all required; any missing one throws JSONException.
		id = jsonObject.getString("id");
		name = jsonObject.getString("name");
		num = jsonObject.getString("num");
		code = jsonObject.getString("code");
		JSONArray array = jsonObject.getJSONArray("option");
		
		//first filter value is empty
		values.add(FilterOptionValue.emptyValue());
		// With three entries in "option", values ends up with four, the "---" placeholder at index
		// 0.
		for(int i = 0; i < array.length(); i++) {
			values.add(new FilterOptionValue(array.getJSONObject(i)));
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(num);
		dest.writeString(code);
		dest.writeString(selectedValue);
		dest.writeTypedList(values);
	}
	
	public static final Parcelable.Creator<FilterOption> CREATOR = new Parcelable.Creator<FilterOption>() {

		@Override
		public FilterOption createFromParcel(Parcel source) {
			return new FilterOption(source);
		}

		@Override
		public FilterOption[] newArray(int size) {
			return new FilterOption[size];
		}
	};

	private FilterOption(Parcel in) {
		id = in.readString();
		name = in.readString();
		num = in.readString();
		code = in.readString();
		selectedValue = in.readString();
		// values is already set by its field initializer, so this branch does not run; the
		// placeholder was written into the parcel and comes back as an ordinary entry.
		if(values == null) {
			values = new ArrayList<FilterOptionValue>();
		}
		in.readTypedList(values, FilterOptionValue.CREATOR);
	}

	public View getView(Context context, View convertView) {
		FilterItemView view;
		// A recycled convertView is reused only if it is already a FilterItemView; either way the
		// view is rebound to this option.
		if(convertView instanceof FilterItemView) {
			view = (FilterItemView) convertView;
		} else {
			view = new FilterItemView(context);
		}
		bindView(view);
		return view;
	}
}
