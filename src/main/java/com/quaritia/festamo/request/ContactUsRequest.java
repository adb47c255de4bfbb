/*
 * Names the contact form fields and turns a JSON object reply into a ContactUs.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.ContactUs;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ContactUsRequest extends AbsRequest {
	public static final String PARAM_NAME = "name";
	public static final String PARAM_PHONE = "phone";
	public static final String PARAM_EMAIL = "email";
	public static final String PARAM_ORDER_NUM = "order";
	public static final String PARAM_COMMENT = "comment";

	public ContactUsRequest(Context context, RequestParams params, IRequestResultListener listener, int msg) {
		super(context, params, listener, msg);
	}

	@Override
	public Object parseSuccessResult(Object result) {
		// Other reply types give null.
		if (result instanceof JSONObject) {
			return new ContactUs((JSONObject) result);
		}
		return null;
	}
}
