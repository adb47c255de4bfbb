/*
 * Sends the email, link code and new password and parses the reply into a ResetPassword model.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.ResetPassword;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordRequest extends AbsRequest {

	public ResetPasswordRequest(Context context, RequestParams params, IRequestResultListener requestResultListener,
			int requestTag) {
		super(context, params, requestResultListener, requestTag);
	}

	/**
	 * A JSONException from the ResetPassword constructor, or a non-object body, gives null.
	 */
	@Override
	public Object parseSuccessResult(Object object) {
		try {
			if (object instanceof JSONObject) {
				return new ResetPassword((JSONObject) object);
			}
		} catch (JSONException e) {
		}
		return null;
	}

	/**
	 * The new password is sent twice, under "password" and "confirm". The code from the reset link
	 * goes under "linkcode".
	 */
	public final static String PARAM_EMAIL = "email";
	public final static String PARAM_CODE = "linkcode";
	public final static String PARAM_PASSWORD = "password";
	public final static String PARAM_CONFIRM_PASSWORD = "confirm";

}
