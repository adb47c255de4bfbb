/*
 * Parses a browsing-history delete reply; isSuccess is true only when status equals "ok".
 */
package com.quaritia.festamo.model;

import org.json.JSONObject;

/**
 *浏览历史删除状态
 */
public class HistoryDelStatus {
	String status;

	public HistoryDelStatus(JSONObject jsonObject) {
		status = jsonObject.optString("status");
	}
	
	public boolean isSuccess() {
		return "ok".equals(status);
	}
}
