/*
 * Builds a CategoryMenuList from a JSON array reply, one Category per element.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.Category;
import com.quaritia.festamo.model.CategoryMenuList;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;

public class CategoryDataRequest extends AbsRequest {
	public CategoryDataRequest(Context context, RequestParams params, IRequestResultListener listener, int msg) {
		super(context, params, listener, msg);
	}

	@Override
	public Object parseSuccessResult(Object result) {
		// Created up front, so a reply that is not an array still returns an empty list, never
		// null.
		CategoryMenuList menuList = new CategoryMenuList();
		if (result instanceof JSONArray) {
			JSONArray array = (JSONArray) result;

			for (int i = 0; i < array.length(); i++) {
				// optJSONObject returns null for elements that are not objects, and that null goes
				// to Category as is.
				Category category = new Category(array.optJSONObject(i));
				menuList.mMenuList.add(category);
			}
			return menuList;
		}
		return menuList;
	}
}
