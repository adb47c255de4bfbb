/*
 * Parses the logout reply into a LogoutStatus for the listener.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.LogoutStatus;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class LogoutRequest extends AbsRequest {

	public LogoutRequest(Context context, RequestParams params,
			IRequestResultListener requestResultListener, int requestTag) {
		super(context, params, requestResultListener, requestTag);
	}

	/**
	 * Only a JSON object body is accepted; any other body gives null, which is still delivered to
	 * onSuccess.
	 */
	@Override
	public Object parseSuccessResult(Object object) {
		if (object instanceof JSONObject) {
			return new LogoutStatus((JSONObject) object);
		}
		return null;
	}
}
