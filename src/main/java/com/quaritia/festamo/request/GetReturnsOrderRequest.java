/*
 * Parses the body of a returns lookup into one Returns model, which HttpManager passes to the
 * listener's onSuccess.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.Returns;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class GetReturnsOrderRequest extends AbsRequest {
	
	public final static String PARAM_ORDER_ID = "order_id";

	public GetReturnsOrderRequest(Context context, RequestParams params,
			IRequestResultListener requestResultListener, int requestTag) {
		super(context, params, requestResultListener, requestTag);
	}

	/**
	 * Only a JSON object body is accepted; a JSON array body gives null, which still reaches
	 * onSuccess.
	 */
	@Override
	public Object parseSuccessResult(Object object) {
		if (object instanceof JSONObject) {
			return new Returns((JSONObject) object);
		}
		return null;
	}

}
