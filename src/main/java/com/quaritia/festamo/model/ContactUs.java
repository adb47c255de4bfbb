package com.quaritia.festamo.model;

import android.text.Html;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *联系我们的状态
 */
public class ContactUs  {
	String status;
	String notice;
	
	public boolean isSuccess() {
		return "ok".equals(status);
	}
	public String getNotice() {
		return notice;
	}
	
	public ContactUs(JSONObject jsonObject){
		status = jsonObject.optString("status");
		notice = "";
		try {
			// For an object notice, values are joined with no separator and HTML is reduced to
			// plain text. A plain notice string is kept raw.
			JSONObject json=jsonObject.getJSONObject("notice");
			Iterator<?> it = json.keys();
			while(it.hasNext()) {
				String key = (String) it.next();
				notice += json.optString(key);
			}
			notice = Html.fromHtml(notice).toString();
		} catch (JSONException e){
			notice = jsonObject.optString("notice");
		}
	}
}
