/*
 * Parses one product's details into a ProductDetail for the listener.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.ProductDetail;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class ProductDetailRequest extends AbsRequest {

	public ProductDetailRequest(Context context, RequestParams params,
			IRequestResultListener requestResultListener, int requestTag) {
		super(context, params, requestResultListener, requestTag);
		
	}

	/**
	 * A JSON object body becomes a ProductDetail; an array body gives null.
	 */
	@Override
	public ProductDetail parseSuccessResult(Object object) {
		if (object instanceof JSONObject) {
			return new ProductDetail((JSONObject) object);
		}
		return null;
	}

	/**
	 * Key under which the caller puts the product to fetch.
	 */
	public final static String PARAM_PRODUCT_ID = "product_id";

}
