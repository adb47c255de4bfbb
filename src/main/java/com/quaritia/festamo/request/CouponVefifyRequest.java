/*
 * Sends a coupon code and parses the JSON object reply into ItemTotals.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.ItemTotals;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponVefifyRequest extends AbsRequest {
	public static final String PARAM_COUPON = "coupon";

	public CouponVefifyRequest(Context context, RequestParams params, IRequestResultListener listener, int msg) {
		super(context, params, listener, msg);
	}

	@Override
	public Object parseSuccessResult(Object result) {
		// A non-object reply, or a JSONException while building ItemTotals, yields null.
		if (result instanceof JSONObject) {

			try {
				return new ItemTotals((JSONObject) result);
			} catch (JSONException e) {
			}
		}
		return null;
	}

}
