/*
 * Names the quantity and custom-made-terms fields for adding to the cart, and parses the reply
 * into an AddToCartResult.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.AddToCartResult;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AddToCartRequest extends AbsRequest {
	public static final String PARAM_QUANTITY = "quantity";
	public static final String PARAM_CUSTOM_MADE_TERM = "custom_made_xieyi";

	public AddToCartRequest(Context context, RequestParams params, IRequestResultListener listener, int msg) {
		super(context, params, listener, msg);
	}

	@Override
	public AddToCartResult parseSuccessResult(Object result) {
		// Stays null if the AddToCartResult constructor throws JSONException.
		AddToCartResult status = null;
		try {
			status = new AddToCartResult((JSONObject) result);
		} catch (JSONException e) {
		}
		return status;
	}
}
