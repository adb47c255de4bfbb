/*
 * Parses the review response into a ReviewResult for the listener.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.ReviewResult;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewRequest extends AbsRequest {

	public ReviewRequest(Context context, RequestParams params,
			IRequestResultListener requestResultListener, int requestTag) {
		super(context, params, requestResultListener, requestTag);
	}

	/**
	 * A JSONException from the ReviewResult constructor, or a non-object body, gives null.
	 */
	@Override
	public ReviewResult parseSuccessResult(Object object) {
		try {
			if (object instanceof JSONObject) {
				return new ReviewResult((JSONObject) object);
			}
		} catch (JSONException e) {
		}
		return null;
	}
}
