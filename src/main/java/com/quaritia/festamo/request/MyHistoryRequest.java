/*
 * Parses the history response into a HistoryResult, whether the body is an object or an array.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.HistoryResult;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyHistoryRequest extends AbsRequest {

	public MyHistoryRequest(Context context, RequestParams params,
			IRequestResultListener requestResultListener, int requestTag) {
		super(context, params, requestResultListener, requestTag);
	}

	/**
	 * Only the array constructor can throw here; a JSONException from it gives null. An object
	 * body always goes to the other constructor.
	 */
	@Override
	public Object parseSuccessResult(Object object) {
		if (object instanceof JSONObject) {
			return new HistoryResult((JSONObject) object);
		}else if (object instanceof JSONArray) {
			try {
				return new HistoryResult((JSONArray) object);
			}catch (JSONException e) {
			}
		}
		return null;
	}

}
