/*
 * Reads a required version string and integer update_type; either missing makes the constructor
 * throw JSONException.
 */
package com.quaritia.festamo.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersion {
	public String version;
	public int updateType;
	public AppVersion(JSONObject json) throws JSONException {
		version = json.getString("version");
		updateType = json.getInt("update_type");
	}
}
