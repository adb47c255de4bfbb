// Stand-in for Google Analytics' HitBuilders: Google Analytics is not served here, so the built
// hit is an empty parameter map that the stand-in Tracker drops.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	public static class AppViewBuilder {

		public AppViewBuilder() {
		}

		public Map<String, String> build() {
			return new HashMap<String, String>();
		}
	}
}
