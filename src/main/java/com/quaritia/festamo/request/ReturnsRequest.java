/*
 * Parses the returns list into a ReturnsList, accepting an array or an object body.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.ReturnsList;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReturnsRequest extends AbsRequest {

	public ReturnsRequest(Context context, RequestParams params,
			IRequestResultListener requestResultListener, int requestTag) {
		super(context, params, requestResultListener, requestTag);
	}

	/**
	 * The constructor is chosen by body shape. A JSONException from either one, or any other
	 * shape, gives null.
	 */
	@Override
	public Object parseSuccessResult(Object object) {
		try {
			if (object instanceof JSONArray) {			
				return new ReturnsList((JSONArray) object);
			} else if (object instanceof JSONObject) {
				return new ReturnsList((JSONObject) object);
			}
		} catch (JSONException e) {

		}
		return null;
	}
}
