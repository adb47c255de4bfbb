/*
 * Builds the home screen data from a JSON array response. Each array element may carry three item
 * arrays, "hometop", "homemiddle" and "homebottom", which fill the carousel, promotion and action
 * lists of one HomeData. parseHomeDataList turns each of those arrays into items via
 * parseHomeDataItem.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.HomeData;
import com.quaritia.festamo.model.HomeData.HomeDataItem;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeDataRequest extends AbsRequest {

	public HomeDataRequest(Context context, RequestParams params,
			IRequestResultListener requestResultListener, int requestTag) {
		super(context, params, requestResultListener, requestTag);
	}

	/**
	 * Always returns a HomeData, never null. A non-array body or a JSONException mid-way leaves
	 * whatever lists were already filled, possibly none.
	 */
	@Override
	public Object parseSuccessResult(Object object) {
		HomeData homeData = new HomeData();

		try {
			if (object instanceof JSONArray) {
				JSONArray jsonArray = (JSONArray) object;
				if (jsonArray != null) {
					for (int i = 0, size = jsonArray.length(); i < size; i++) {
						// The cast throws ClassCastException, not JSONException, if an element is
						// not an object.
						JSONObject json = (JSONObject) jsonArray.get(i);

						// Each key is checked on every element, so when two elements carry
						// "hometop", the later one replaces the earlier list. A missing key leaves
						// the earlier list in place.
						JSONArray jsonHometop = json.optJSONArray("hometop");
						if (jsonHometop != null) {
							homeData.mCarouselList = parseHomeDataList(jsonHometop);
						}

						JSONArray jsonHomemiddle = json.optJSONArray("homemiddle");
						if (jsonHomemiddle != null) {
							homeData.mPromotionList = parseHomeDataList(jsonHomemiddle);
						}

						JSONArray jsonHomebottom = json.optJSONArray("homebottom");
						if (jsonHomebottom != null) {
							homeData.mActionList = parseHomeDataList(jsonHomebottom);
						}

					}

					return homeData;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return homeData;
	}

	/**
	 * "parameter" and "thumb" are required, because getString throws when either is missing.
	 * "title" falls back to optString's default.
	 */
	public HomeDataItem parseHomeDataItem(JSONObject json) throws JSONException {
		HomeDataItem homeDataItem = new HomeDataItem();

		// --- parameter: either a JSON object of key/value pairs or a plain string
		String paramStr = json.getString("parameter");
		if (paramStr != null) {
			// A value such as {"cat":"5"} is parsed and copied key by key into params, here cat to
			// "5". Any other text is kept whole in parameter, so only one of the two is filled.
			if (paramStr.startsWith("{")) {
				JSONObject paramJson = new JSONObject(paramStr);

				Iterator<?> paramIt = paramJson.keys();
				while (paramIt.hasNext()) {
					String key = (String) paramIt.next();
					homeDataItem.params.put(key, paramJson.getString(key));
				}
			} else {
				homeDataItem.parameter = paramStr;
			}
		}

		homeDataItem.thumb = json.getString("thumb");
		homeDataItem.title = json.optString("title");

		return homeDataItem;
	}

	/**
	 * Returns the items in array order, or an empty list for null input. A bad element throws out
	 * of the whole list.
	 */
	public ArrayList<HomeDataItem> parseHomeDataList(JSONArray jsonArray) throws JSONException {
		ArrayList<HomeDataItem> list = new ArrayList<HomeDataItem>();

		if (jsonArray != null) {
			for (int j = 0, size2 = jsonArray.length(); j < size2; j++) {
				JSONObject itemJson = jsonArray.getJSONObject(j);
				list.add(parseHomeDataItem(itemJson));
			}

			return list;
		}

		return list;
	}
}
