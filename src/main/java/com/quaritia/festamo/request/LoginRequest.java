/*
 * Sends login credentials and parses the reply into a LoginStatus.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.LoginStatus;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class LoginRequest extends AbsRequest {

	/**
	 * Keys under which the caller puts the credentials into RequestParams.
	 */
	public final static String PARAM_EMAIL = "email";
	public final static String PARAM_PASSWORD = "password";

	public LoginRequest(Context context, RequestParams params, IRequestResultListener requestResultListener, int requestTag) {
		super(context, params, requestResultListener, requestTag);
	}

	/**
	 * A JSON object body becomes a LoginStatus; an array body gives null.
	 */
	@Override
	public LoginStatus parseSuccessResult(Object object) {
		if (object instanceof JSONObject) {
			return new LoginStatus((JSONObject) object);
		}
		return null;
	}
}
