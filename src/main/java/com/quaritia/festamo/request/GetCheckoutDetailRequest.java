/*
 * Names the payment id field and parses the checkout detail reply into ItemTotals.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.ItemTotals;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCheckoutDetailRequest extends AbsRequest {

	public static final String PARAM_PAYMENT_ID = "payment_id";

	public GetCheckoutDetailRequest(Context context, RequestParams params,
			IRequestResultListener listener, int msg) {
		super(context, params, listener, msg);
	}

	/**
	 * The narrowed return type spares callers a cast. The result is null for a non-object reply or
	 * on a JSONException.
	 */
	@Override
	public ItemTotals parseSuccessResult(Object result) {
		if (result instanceof JSONObject) {

			try {
				return new ItemTotals((JSONObject) result);
			} catch (JSONException e) {
			}
		}
		return null;
	}

}
