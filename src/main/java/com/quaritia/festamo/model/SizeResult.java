/*
 * Parses a size-lookup JSON reply into up to three size and stock pairs, plus a message, a total
 * and category fields. getSize picks the first in-stock size, checking first, then second, then
 * third. getMessage prefers total over msg.
 */
package com.quaritia.festamo.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class SizeResult {
	String status;
	String size1;
	String size2;
	String size3;
	public boolean stock1;
	public boolean stock2;
	public boolean stock3;
	String msg;
	String total;
	
	public int categoryId;
	public String categoryName;
	public int leftCount;
	
	public String getMessage() {
		// optString yields an empty string for a missing key, so an absent or empty total falls
		// back to msg.
		return !TextUtils.isEmpty(total)?total:msg;
	}
	/**
	 * Returns the size of the first slot flagged in stock. With stock1 false and stock2 and stock3
	 * both true, it returns size2. It returns null when no slot is in stock, which includes any
	 * reply whose status was not "ok".
	 */
	public String getSize() {
		if (stock1) {
			return size1;
		}
		if (stock2) {
			return size2;
		}
		if (stock3) {
			return size3;
		}
		return null;
	}
	
	public boolean hasStock() {
		return stock1 || stock2 || stock3;
	}
	public boolean isOK() {
		return "ok".equals(status);
	}
	public SizeResult(JSONObject object) {
		status = object.optString("status");
		// Size slots are filled only for an "ok" status; otherwise sizes stay null and stock flags
		// false. msg, total and the category fields below are read in every case.
		if (isOK()) {
			JSONObject result = object.optJSONObject("result");
			if (result != null) {
				JSONObject first = result.optJSONObject("first");
				if (first != null) {
					size1 = first.optString("size");
					stock1 = first.optBoolean("stock");
				}
				JSONObject second = result.optJSONObject("second");
				if (second != null) {
					size2 = second.optString("size");
					stock2 = second.optBoolean("stock");
				}
				JSONObject third = result.optJSONObject("third");
				if (third != null) {
					size3 = third.optString("size");
					stock3 = third.optBoolean("stock");
				}
			}
		}
		
		msg= object.optString("msg");
		total = object.optString("total");
		
		categoryId = object.optInt("category_id");
		categoryName = object.optString("category_name");
		leftCount = object.optInt("left_count");
	}
}
