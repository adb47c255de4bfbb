/*
 * Checks whether a whole string matches Android's built-in e-mail address pattern.
 */
package com.quaritia.festamo.util;

import android.util.Patterns;

public class StringUtil {

	public static boolean isValidEmailAddress(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
