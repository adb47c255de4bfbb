/*
 * Holds a review-submission reply; getMessage returns the success text when non-empty, otherwise
 * the error text.
 */
package com.quaritia.festamo.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 *添加评论状态
 *
 */
public class AddReviewStatus implements Serializable{
	private static final long serialVersionUID = -1118298245141201105L;
	public String success;
	public String error;
	public String getMessage() {
		if(!TextUtils.isEmpty(success)) {
			return success;
		}
		return error;
	}
	public AddReviewStatus(JSONObject jsonObject) {
		// optString yields "" for absent keys, so neither field is null after construction.
		success = jsonObject.optString("success");
		error = jsonObject.optString("error");
	}
}
