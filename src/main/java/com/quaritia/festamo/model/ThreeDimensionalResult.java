package com.quaritia.festamo.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThreeDimensionalResult implements Serializable {
	private static final long serialVersionUID = 6800930920879532947L;
	public String[] mBrust;
	public String[] mTaille;
	public String[] mHufte;
	
	/**
	 * Each array stays null when its key is absent or the input is not a JSONObject; callers must
	 * check for null before use.
	 */
	public static ThreeDimensionalResult parse(Object object) {
		ThreeDimensionalResult _result = new ThreeDimensionalResult();
		if (object instanceof JSONObject) {
			JSONArray _array = ((JSONObject)object).optJSONArray("bust");
			if (_array != null) {
				_result.mBrust = new String[_array.length()];
				for(int i=0;i<_array.length();i++) {
					// optString converts numbers to their text, so numeric and string values both
					// end up as strings.
					String m = _array.optString(i);
					_result.mBrust[i] = m;
				}
			}
			_array = ((JSONObject)object).optJSONArray("taille");
			if (_array != null) {
				_result.mTaille = new String[_array.length()];
				for(int i=0;i<_array.length();i++) {
					String m = _array.optString(i);
					_result.mTaille[i] = m;
				}
			}
			_array = ((JSONObject)object).optJSONArray("hufte");
			if (_array != null) {
				_result.mHufte = new String[_array.length()];
				for(int i=0;i<_array.length();i++) {
					String m = _array.optString(i);
					_result.mHufte[i] = m;
				}
			}
		}
		return _result;
	}
}
