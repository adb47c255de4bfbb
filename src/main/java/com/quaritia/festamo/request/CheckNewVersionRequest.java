/*
 * Parses a version check reply into an AppVersion and turns the app's version name into a number.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.quaritia.festamo.model.AppVersion;
import com.quaritia.festamo.util.AppUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckNewVersionRequest extends AbsRequest {
	public static final String APP_VERSION = "current_version";

	public CheckNewVersionRequest(Context context, RequestParams params, IRequestResultListener listener, int msg) {
		super(context, params, listener, msg);
	}

	@Override
	public Object parseSuccessResult(Object result) {
		if (result instanceof JSONObject) {

			try {
				return new AppVersion((JSONObject) result);
			} catch (JSONException e) {
			}
		}
		return null;
	}

	/**
	 * Strips the dots from the version name, so "1.2.3" becomes 123. If the rest does not parse as
	 * an int, the result is -1.
	 */
	public static int getVersionCodeNum(Context context) {
		String versionname = AppUtil.getAppVersion(context);
		String digits = versionname.replaceAll("\\.", "");
		int res = -1;
		try {
			res = Integer.parseInt(digits);
		} catch (Exception e) {

		}
		return res;
	}
}
