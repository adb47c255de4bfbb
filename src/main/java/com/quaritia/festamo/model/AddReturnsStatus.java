/*
 * Parses a return-request reply, accepting the notice either as an object of messages or as a
 * plain string.
 */
package com.quaritia.festamo.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *添加退货
 */
public class AddReturnsStatus  {
	String status;
	String notice;
	public AddReturnsStatus(JSONObject jsonObject) {
		status = jsonObject.optString("status");
		try {
			notice = "";
			// A string notice makes getJSONObject throw, and the catch reads it as text instead;
			// {"a":"x","b":"y"} gives "x\ny\n".
			JSONObject noticeObject = jsonObject.getJSONObject("notice");
			Iterator<String> iter = noticeObject.keys();
			while(iter.hasNext()) {
				String key = iter.next();
				String value = noticeObject.getString(key);
				notice += value + "\n";
			}
		} catch (JSONException e) {
			notice =  jsonObject.optString("notice");
		}
	}
	public boolean isSuccess() {
		return "ok".equals(status);
	}
	public String getNotice() {
		return notice;
	}
}
