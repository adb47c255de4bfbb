/*
 * Parses an address-save reply. The constructor reads status and notice, a required nested
 * address, and an optional error object whose entries are copied into a map. isOK checks for
 * status "ok".
 */
package com.quaritia.festamo.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加地址状态
 */
public class AddAddressStatus implements Serializable {

	private static final long serialVersionUID = 4150065570494145969L;
	String status;
	String notice;
	Address address;
	Map<String, String> errors = new HashMap<String, String>();
	
	public AddAddressStatus(JSONObject jsonObject) throws JSONException {
		status = jsonObject.optString("status");
		// getJSONObject throws JSONException when "address" is missing or not an object, so
		// construction fails rather than leaving address null.
		address = new Address(jsonObject.getJSONObject("address"));
		notice = jsonObject.optString("notice");
		
		JSONObject errorObject = jsonObject.optJSONObject("error");
		if(errorObject != null) {
			Iterator<String> keyIter = errorObject.keys();
			while(keyIter.hasNext()) {
				String key = keyIter.next();
				errors.put(key, errorObject.optString(key));
			}
		}
	}

	public boolean isOK() {
		return "ok".equals(status);
	}

	public String getNotice() {
		return notice;
	}
	
	public String getErrors() {
		String error = "";
		// HashMap order is unspecified, so messages may come out in any order; with no errors the
		// result is "".
		for(String key : errors.keySet()) {
			error += errors.get(key) + "\n";
		}
		return error;
	}
	
	
}
