/*
 * Parses the cart response into a ShoppingCart model for the listener.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.ShoppingCart;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCartRequest extends AbsRequest {

	public MyCartRequest(Context context, RequestParams params,
			IRequestResultListener requestResultListener, int requestTag) {
		super(context, params, requestResultListener, requestTag);
	}

	/**
	 * A JSONException from the ShoppingCart constructor is printed and turns into null, as does a
	 * non-object body.
	 */
	@Override
	public ShoppingCart parseSuccessResult(Object object) {
		try {
			if (object instanceof JSONObject) {
				return new ShoppingCart((JSONObject) object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
}
