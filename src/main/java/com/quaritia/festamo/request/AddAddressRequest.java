/*
 * Names the form fields for saving an address: phone, names, street, country, city, postcode and
 * default flag. It turns a JSON object reply into an AddAddressStatus.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.AddAddressStatus;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressRequest extends AbsRequest {
	public static final String PARAM_PHONE = "telephone";
	public static final String PARAM_FIRSTNAME = "firstname";
	public static final String PARAM_LASTNAME = "lastname";
	public static final String PARAM_ADDRESS = "address_1";
	public static final String PARAM_COUNTRY_ID = "country_id";
	public static final String PARAM_CITY = "city";
	public static final String PARAM_POSTCODE = "postcode";
	public static final String PARAM_DEFAULT = "default";

	public AddAddressRequest(Context context, RequestParams params, IRequestResultListener listener, int msg) {
		super(context, params, listener, msg);
	}

	@Override
	public Object parseSuccessResult(Object result) {
		// A reply that is not a JSONObject, or one whose parsing throws JSONException, yields
		// null.
		if (result instanceof JSONObject) {

			try {
				return new AddAddressStatus((JSONObject) result);
			} catch (JSONException e) {
			}
		}
		return null;
	}

}
