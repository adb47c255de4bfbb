/*
 * Parses a logout reply; isOK is true only when status is "ok", and a missing status reads as "".
 */
package com.quaritia.festamo.model;

import java.io.Serializable;

import org.json.JSONObject;

public class LogoutStatus implements Serializable {
	private static final long serialVersionUID = 7373541583368865782L;
	
	String status;

	public boolean isOK() {
		return "ok".equals(status);
	}
	
	public LogoutStatus(JSONObject jsonObject) {
		status = jsonObject.optString("status");
	}
}
