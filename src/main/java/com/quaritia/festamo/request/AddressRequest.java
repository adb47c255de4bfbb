/*
 * Parses a single address reply into an AddressInfo.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.AddressInfo;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class AddressRequest extends AbsRequest {
	public AddressRequest(Context context, RequestParams params,
			IRequestResultListener listener, int msg) {
		super(context, params, listener, msg);
	}

	@Override
	public Object parseSuccessResult(Object result) {
		// Only a JSONObject reply is parsed; anything else gives null.
		if (result instanceof JSONObject) {
			return new AddressInfo((JSONObject)result);
		}
		return null;
	}
}
