/*
 * Turns a successful response body into a SortListResult when it is a JSON array; the constructor
 * only forwards its arguments to AbsRequest.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.SortListResult;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;

public class SortListRequest extends AbsRequest {

	public SortListRequest(Context context, RequestParams params,
			IRequestResultListener requestResultListener, int requestTag) {
		super(context, params, requestResultListener, requestTag);
	}

	@Override
	public Object parseSuccessResult(Object object) {
		if (object instanceof JSONArray) {
			return SortListResult.parse((JSONArray) object);
		}
		// Any other body, including a JSON object or null, gives null.
		return null;
	}
}
