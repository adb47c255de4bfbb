/*
 * Parses a JSON array reply into a FilterResult.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.FilterResult;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;

public class FilterRequest extends AbsRequest {

	public FilterRequest(Context context, RequestParams params,
			IRequestResultListener listener, int msg) {
		super(context, params, listener, msg);
	}
	@Override
	public Object parseSuccessResult(Object result) {
		// A non-array reply gives null, and so does a JSONException, whose stack trace is printed
		// first.
		if(result instanceof JSONArray){
			try {
				return new FilterResult((JSONArray) result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
