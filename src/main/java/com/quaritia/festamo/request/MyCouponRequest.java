/*
 * Parses the coupon response into a MyCouponResult, accepting either JSON shape the server
 * returns.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.MyCouponResult;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCouponRequest extends AbsRequest {

	public MyCouponRequest(Context context, RequestParams params,
			IRequestResultListener requestResultListener, int requestTag) {
		super(context, params, requestResultListener, requestTag);
	}

	/**
	 * Both an array and an object body build a MyCouponResult through the matching constructor, so
	 * callers get one type either way.
	 */
	@Override
	public Object parseSuccessResult(Object object) {
		if (object instanceof JSONArray) {
			return new MyCouponResult((JSONArray) object);
		} else if (object instanceof JSONObject) {
			return new MyCouponResult((JSONObject) object);
		}
		return null;
	}

}
