package com.quaritia.festamo.model;

import org.json.JSONObject;

/**
 * The customer's profile. A null object (a login answer without a notice object) leaves every
 * field null.
 */
public class User {
	public String firstName;
	public String lastName;
	public String email;
	public String phone;
	public String fax;
	/**
	 * "YYYY-M-D", as BirthdayView reads it.
	 */
	public String birthday;

	public User(JSONObject json) {
		if (json == null) {
			return;
		}
		firstName = json.optString("firstname");
		lastName = json.optString("lastname");
		email = json.optString("email");
		phone = json.optString("telephone");
		fax = json.optString("fax");
		birthday = json.optString("birthday");
	}
}
