/*
 * Holds one product review read from JSON; newInstance gives a Review with every field at its
 * default, and city and isHideName are never read from JSON.
 */
package com.quaritia.festamo.model;

import org.json.JSONObject;

public class Review {
	public String author;
	public String title;
	public float rating;
	public String reply;
	public String text;
	
	public String city;
	public boolean isHideName;
	
	public Review(JSONObject obj) {
		author = obj.optString("author");
		title = obj.optString("title");
		rating = obj.optLong("rating");
		reply = obj.optString("reply");
		text = obj.optString("text");
	}
	
	private Review() {
		
	}
	
	public static Review newInstance() {
		return new Review();
	}
	
}
