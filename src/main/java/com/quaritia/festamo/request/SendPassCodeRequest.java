/*
 * Sends an email address and parses the reply into a SendPassCode model.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.SendPassCode;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class SendPassCodeRequest extends AbsRequest {

	public final static String PARAM_EMAIL = "email";

	public SendPassCodeRequest(Context context, RequestParams params,
			IRequestResultListener requestResultListener, int requestTag) {
		super(context, params, requestResultListener, requestTag);
	}

	/**
	 * A JSON object body becomes a SendPassCode; an array body gives null.
	 */
	@Override
	public Object parseSuccessResult(Object object) {
		if (object instanceof JSONObject) {
			return new SendPassCode((JSONObject) object);
		}
		return null;
	}

}
