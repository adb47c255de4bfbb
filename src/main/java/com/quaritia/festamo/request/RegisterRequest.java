/*
 * Sends the sign-up form and parses the reply into a RegisterResult.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.RegisterResult;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class RegisterRequest extends AbsRequest {

	/**
	 * Keys of the sign-up form. The caller fills each one into RequestParams. The password goes in
	 * twice, under "password" and "confirm". The birthday goes in as three separate day, month and
	 * year values.
	 */
	public final static String PARAM_EMAIL = "email";
	public final static String PARAM_PASSWORD = "password";
	public final static String PARAM_PASSWORD_CONFIRM = "confirm";
	public final static String PARAM_FIRSTNAME = "firstname";
	public final static String PARAM_LASTNAME = "lastname";
	public final static String PARAM_SEX = "customer_sex";
	public final static String PARAM_BIRTHDAY_DAY = "customer_birthday_day";
	public final static String PARAM_BIRTHDAY_MONTH = "customer_birthday_month";
	public final static String PARAM_BIRTHDAY_YEAR = "customer_birthday_year";
	public final static String PARAM_REGISTER_CONDITIONS = "register_conditions";

	public RegisterRequest(Context context, RequestParams params, IRequestResultListener requestResultListener,
			int requestTag) {
		super(context, params, requestResultListener, requestTag);
	}
	
	/**
	 * A JSON object body becomes a RegisterResult; an array body gives null.
	 */
	@Override
	public RegisterResult parseSuccessResult(Object object) {
		if (object instanceof JSONObject) {
			return new RegisterResult((JSONObject) object);
		}
		return null;
	}
	
}
