/*
 * Names the fields of a return application and turns a JSON object reply into an AddReturnsStatus.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.AddReturnsStatus;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class AddReturnsRequest extends AbsRequest {
	/**
	 * Unlike the keys below, it has no placeholder. Its [] suffix lets the key repeat once per
	 * product.
	 */
	public static final String PARAM_PRODUCT_DETAIL_FORMAT = "product_detail[]";
	/**
	 * Through String.format with key 42, this gives product_qty[42][]; the reason and defect keys
	 * below follow the same pattern.
	 */
	public static final String PARAM_PRODUCT_QTY_FORMAT = "product_qty[%s][]";
	public static final String PARAM_PRODUCT_REASON_FORMAT = "return_reason[%s][]";
	public static final String PARAM_PRODUCT_DEFECT_FORMAT = "defect_detail[%s][]";
	public static final String PARAM_COMMENT = "comment";
	public static final String PARAM_ORDER_ID = "order_id";
	public static final String PARAM_RETURN_ORDER_ID = "return_order_id";
	public static final String PARAM_FIRSTNAME = "firstname";
	public static final String PARAM_LASTNAME = "lastname";
	public static final String PARAM_PHONE = "return_telephone";
	public static final String PARAM_EMAIL = "return_email";
	public static final String PARAM_IBAN = "return_iban";
	public static final String PARAM_OWNER = "return_owner";
	public static final String PARAM_BANK = "return_bank";
	public static final String PARAM_ACCOUNT = "return_account";
	public static final String PARAM_BIC = "return_bic";

	public AddReturnsRequest(Context context, RequestParams params, IRequestResultListener listener, int msg) {
		super(context, params, listener, msg);
	}

	@Override
	public Object parseSuccessResult(Object result) {
		// Any other reply type yields null.
		if (result instanceof JSONObject) {
			return new AddReturnsStatus((JSONObject) result);
		}
		return null;
	}
}
