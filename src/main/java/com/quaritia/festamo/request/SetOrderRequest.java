/*
 * Places an order from the chosen payment method, address, coupon and accepted terms, and parses
 * the reply into a NewOrderStatus.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.NewOrderStatus;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class SetOrderRequest extends AbsRequest {

	/**
	 * Keys the caller fills into RequestParams. The two terms flags are sent under "per_info" and
	 * "per_info01".
	 */
	public final static String PARAM_PAYMENT_METHOD = "payment_method";
	public final static String PARAM_ADDRESS_ID = "address_id";
	public final static String PARAM_COUPON = "coupon";
	public final static String PARAM_SITE_TERMS = "per_info";
	public final static String PARAM_AGE_TERMS = "per_info01";

	public SetOrderRequest(Context context, RequestParams params,
			IRequestResultListener requestResultListener, int requestTag) {
		super(context, params, requestResultListener, requestTag);
	}

	/**
	 * A JSON object body becomes a NewOrderStatus; an array body gives null, which still reaches
	 * onSuccess.
	 */
	@Override
	public Object parseSuccessResult(Object object) {
		if (object instanceof JSONObject) {
			return new NewOrderStatus((JSONObject) object);
		}
		return null;
	}

}
