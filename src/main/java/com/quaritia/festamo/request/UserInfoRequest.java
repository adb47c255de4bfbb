/*
 * Turns a successful response body into a UserInfo when it is a JSON object; the constructor only
 * forwards its arguments to AbsRequest.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.UserInfo;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class UserInfoRequest extends AbsRequest {

	public UserInfoRequest(Context context, RequestParams params,
			IRequestResultListener requestResultListener, int requestTag) {
		super(context, params, requestResultListener, requestTag);
	}

	@Override
	public Object parseSuccessResult(Object object) {
		if (object instanceof JSONObject) {
			return new UserInfo((JSONObject) object);
		}
		// Any other body, including null, gives null.
		return null;
	}
}
