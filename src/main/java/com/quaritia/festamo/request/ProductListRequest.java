/*
 * Parses a product listing into a ProductListResult; the list can be filtered by body
 * measurements.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.ProductListResult;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductListRequest extends AbsRequest {

	/**
	 * Keys under which the caller puts the three measurements into RequestParams.
	 */
	public final static String PARAM_BUST = "mybust";
	public final static String PARAM_WAIST = "mywaist";
	public final static String PARAM_HIPS = "myhips";

	public ProductListRequest(Context context, RequestParams params,
			IRequestResultListener requestResultListener, int requestTag) {
		super(context, params, requestResultListener, requestTag);
	}
	
	/**
	 * A JSONException from the ProductListResult constructor, or a non-object body, gives null.
	 */
	@Override
	public ProductListResult parseSuccessResult(Object object) {
		try {
			if (object instanceof JSONObject) {
				return new ProductListResult((JSONObject) object);
			}
		} catch (JSONException e) {
		}		
		return null;
	}
}
