/*
 * Request type whose parser ignores the body, so a successful call reaches onSuccess with null.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public class PaymentListRequest extends AbsRequest {

	public PaymentListRequest(Context context, RequestParams params,
			IRequestResultListener requestResultListener, int requestTag) {
		super(context, params, requestResultListener, requestTag);
	}

	@Override
	public Object parseSuccessResult(Object object) {
		return null;
	}

}
