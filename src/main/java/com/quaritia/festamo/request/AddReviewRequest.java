/*
 * Names the fields of a product review form and turns a JSON object reply into an AddReviewStatus.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.AddReviewStatus;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class AddReviewRequest extends AbsRequest {
	public static final String PARAM_TITLE = "title";
	public static final String PARAM_TEXT = "text";
	public static final String PARAM_NEEDAUTHOR = "needauthor";
	public static final String PARAM_AUTHOR = "author";
	public static final String PARAM_CITY = "city";
	public static final String PARAM_RATING = "rating";

	public AddReviewRequest(Context context, RequestParams params, IRequestResultListener listener, int msg) {
		super(context, params, listener, msg);
	}

	@Override
	public AddReviewStatus parseSuccessResult(Object result) {
		if (result instanceof JSONObject) {
			return new AddReviewStatus((JSONObject) result);
		}
		return null;
	}
}
