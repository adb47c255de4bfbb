/*
 * Passes the successful response body, of whatever type, to WishListResult, and gives null when
 * that throws JSONException.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.WishListResult;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;

public class WishListRequest extends AbsRequest {

	public WishListRequest(Context context, RequestParams params,
			IRequestResultListener requestResultListener, int requestTag) {
		super(context, params, requestResultListener, requestTag);
	}

	@Override
	public Object parseSuccessResult(Object object) {
		// The body is not type-checked here; WishListResult decides what it accepts.
		try {
			return new WishListResult(object);
		} catch (JSONException e) {
		}
		return null;
	}
}
