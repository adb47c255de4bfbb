/*
 * Parses a search response into a list of Product models for the listener.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.Product;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchRequest extends AbsRequest {

	private String mSearchWord = "";

	public SearchRequest(Context context, RequestParams params, IRequestResultListener requestResultListener,
			int requestTag) {
		super(context, params, requestResultListener, requestTag);
	}

	public String getSearchWord() {
		return mSearchWord;
	}

	/**
	 * Always returns a list, empty when the body is not an array. optJSONObject gives null for an
	 * element that is not an object, and that null is passed to Product's constructor as it is.
	 */
	@Override
	public Object parseSuccessResult(Object object) {
		ArrayList<Product> recommendList = new ArrayList<Product>();

		if (object instanceof JSONArray) {
			JSONArray jsonArray = (JSONArray) object;
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.optJSONObject(i);
				Product recommend = new Product(json);
				recommendList.add(recommend);
			}

			return recommendList;
		}

		return recommendList;
	}

}
