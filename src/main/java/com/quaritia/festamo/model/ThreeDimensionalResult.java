/*
 * Copies the "bust", "taille" and "hufte" arrays of a JSON object into three string arrays. Input
 * that is not a JSONObject gives a result with all three arrays null. A single missing key leaves
 * only that array null, not empty.
 */
package com.quaritia.festamo.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThreeDimensionalResult implements Serializable {
	private static final long serialVersionUID = 6800930920879532947L;
	public String[] mBrust;
	public String[] mTaille;
	public String[] mHufte;
	
	public static ThreeDimensionalResult parse(Object object) {
		ThreeDimensionalResult result = new ThreeDimensionalResult();
		if (object instanceof JSONObject) {
			JSONArray array = ((JSONObject)object).optJSONArray("bust");
			if (array != null) {
				result.mBrust = new String[array.length()];
				for(int i=0;i<array.length();i++) {
					// optString turns numeric elements into text, so 90 becomes "90".
					result.mBrust[i] = array.optString(i);
				}
			}
			array = ((JSONObject)object).optJSONArray("taille");
			if (array != null) {
				result.mTaille = new String[array.length()];
				for(int i=0;i<array.length();i++) {
					result.mTaille[i] = array.optString(i);
				}
			}
			array = ((JSONObject)object).optJSONArray("hufte");
			if (array != null) {
				result.mHufte = new String[array.length()];
				for(int i=0;i<array.length();i++) {
					result.mHufte[i] = array.optString(i);
				}
			}
		}
		return result;
	}
}
