/*
 * Holds one payment method read from JSON and carries it between screens as a Parcelable. The JSON
 * constructor fills the three strings, and writeToParcel and the private Parcel constructor move
 * them in the same order.
 */
package com.quaritia.festamo.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One payment method offered at checkout. The code decides the pay flow, so it is required.
 */
public class PaymentMethod implements Parcelable {
	public String code;
	public String image;
	public String descriptionUrl;

	public PaymentMethod(JSONObject json) throws JSONException {
		// getString throws JSONException when code is missing, so callers must catch it; image and
		// description_url use optString and become empty strings instead.
		code = json.getString("code");
		image = json.optString("image");
		descriptionUrl = json.optString("description_url");
	}

	/**
	 * Field order must match writeToParcel.
	 */
	private PaymentMethod(Parcel in) {
		code = in.readString();
		image = in.readString();
		descriptionUrl = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(image);
		dest.writeString(descriptionUrl);
	}

	/**
	 * Android uses this CREATOR to rebuild instances from a Parcel through the private
	 * constructor.
	 */
	public static final Parcelable.Creator<PaymentMethod> CREATOR = new Parcelable.Creator<PaymentMethod>() {

		@Override
		public PaymentMethod createFromParcel(Parcel source) {
			return new PaymentMethod(source);
		}

		@Override
		public PaymentMethod[] newArray(int size) {
			return new PaymentMethod[size];
		}
	};
}
