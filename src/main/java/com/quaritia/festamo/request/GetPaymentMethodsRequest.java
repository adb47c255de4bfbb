/*
 * Parses a payment-method response for the request pipeline in HttpManager, which hands the parsed
 * JSON body to parseSuccessResult and the returned list to the listener's onSuccess.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.PaymentMethod;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPaymentMethodsRequest extends AbsRequest {
	public final static String PARAM_ADDRESS_ID = "address_id";

	public GetPaymentMethodsRequest(Context context, RequestParams params,
			IRequestResultListener requestResultListener, int requestTag) {
		super(context, params, requestResultListener, requestTag);
	}

	/**
	 * Builds one PaymentMethod per array element, in array order. A response that is not a JSON
	 * array, or any element that is not an object (getJSONObject throws), gives null rather than a
	 * partial list.
	 */
	@Override
	public List<PaymentMethod> parseSuccessResult(Object object) {
		try {
			if (object instanceof JSONArray) {
				List<PaymentMethod> result = new ArrayList<PaymentMethod>();
				JSONArray json = (JSONArray) object;
				for (int i = 0; i < json.length(); i++) {
					JSONObject jsonObject = json.getJSONObject(i);
					PaymentMethod paymentMethod = new PaymentMethod(jsonObject);
					result.add(paymentMethod);
				}
				return result;
			}
		} catch (JSONException e) {

		}

		return null;
	}

}
