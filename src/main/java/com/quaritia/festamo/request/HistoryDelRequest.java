/*
 * Parses the reply to a history removal into a HistoryDelStatus for the listener.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.HistoryDelStatus;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class HistoryDelRequest extends AbsRequest {

	public HistoryDelRequest(Context context, RequestParams params,
			IRequestResultListener requestResultListener, int requestTag) {
		super(context, params, requestResultListener, requestTag);
	}

	/**
	 * A JSON object becomes a HistoryDelStatus; an array body gives null.
	 */
	@Override
	public Object parseSuccessResult(Object object) {
		if (object instanceof JSONObject) {
			return new HistoryDelStatus((JSONObject) object);
		}
		return null;
	}

	public final static String PARAM_REMOVE_ID = "remove_id";

}
