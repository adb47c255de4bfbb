package com.quaritia.festamo.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.quaritia.festamo.R;

import org.json.JSONObject;

/**
 * One address of the customer's address book. The JSON keys are those of the address params the
 * app sends (firstname, address_1, postcode, ...).
 */
public class Address implements Parcelable {
	public int id;
	public String firstName;
	public String lastName;
	public String address;
	public String city;
	public String zip;
	public int countryId;
	public String country;
	public String phone;
	public boolean isDefault;
	/**
	 * Selection state of the checkout lists; not part of the JSON.
	 */
	public boolean isSelected;

	public Address() {
	}

	/**
	 * Missing string keys become empty strings and missing numbers 0.
	 */
	public Address(JSONObject json) {
		id = json.optInt("address_id");
		firstName = json.optString("firstname");
		lastName = json.optString("lastname");
		address = json.optString("address_1");
		city = json.optString("city");
		zip = json.optString("postcode");
		countryId = json.optInt("country_id");
		country = json.optString("country");
		phone = json.optString("telephone");
		isDefault = json.optBoolean("default");
	}

	/**
	 * Field order must match writeToParcel.
	 */
	private Address(Parcel in) {
		id = in.readInt();
		firstName = in.readString();
		lastName = in.readString();
		address = in.readString();
		city = in.readString();
		zip = in.readString();
		countryId = in.readInt();
		country = in.readString();
		phone = in.readString();
		isDefault = in.readInt() == 1;
		isSelected = in.readInt() == 1;
	}

	/**
	 * Reuses convertView when given; every text is set from this address.
	 */
	public View getView(Context context, View convertView) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.address_item, null);
		}
		((TextView) convertView.findViewById(R.id.firstname)).setText(firstName);
		((TextView) convertView.findViewById(R.id.lastname)).setText(lastName);
		((TextView) convertView.findViewById(R.id.address)).setText(address);
		((TextView) convertView.findViewById(R.id.postcode)).setText(zip);
		((TextView) convertView.findViewById(R.id.city)).setText(city);
		((TextView) convertView.findViewById(R.id.country)).setText(country);
		((TextView) convertView.findViewById(R.id.phone)).setText(phone);
		return convertView;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(address);
		dest.writeString(city);
		dest.writeString(zip);
		dest.writeInt(countryId);
		dest.writeString(country);
		dest.writeString(phone);
		dest.writeInt(isDefault ? 1 : 0);
		dest.writeInt(isSelected ? 1 : 0);
	}

	public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {

		@Override
		public Address createFromParcel(Parcel source) {
			return new Address(source);
		}

		@Override
		public Address[] newArray(int size) {
			return new Address[size];
		}
	};
}
