// Stand-in for Google Analytics' Tracker: Google Analytics is not served here, so this only lets
// the app's screen tracking run and sends nothing anywhere.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	public void setScreenName(String screenName) {
	}

	public void send(Map<String, String> params) {
	}
}
