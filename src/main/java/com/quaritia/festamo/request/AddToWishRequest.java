/*
 * Parses the reply of an add-to-wishlist call into an AddToWishStatus.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.AddToWishStatus;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class AddToWishRequest extends AbsRequest {
	public AddToWishRequest(Context context,
			RequestParams params,
			IRequestResultListener listener,
			int msg) {
		super(context, params, listener, msg);
	}

	@Override
	public AddToWishStatus parseSuccessResult(Object result) {
		// The reply is cast to JSONObject and handed to the static parser.
		return AddToWishStatus.parse((JSONObject) result);
	}
}
