/*
 * Names the cart item key field and turns a JSON object reply into a CartRemoveStatus.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.CartRemoveStatus;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class CartRemoveRequest extends AbsRequest {
	public static final String PARAM_KEY = "key";

	public CartRemoveRequest(Context context, RequestParams params, IRequestResultListener listener, int msg) {
		super(context, params, listener, msg);
	}

	@Override
	public Object parseSuccessResult(Object result) {
		// A non-object reply yields null.
		if (result instanceof JSONObject) {
			return new CartRemoveStatus((JSONObject) result);
		}
		return null;
	}
}
