package com.quaritia.festamo.util;

public class HostUtil {

	/**
	 * The page with the shop's "like" button, served by the shop host.
	 */
	public static String getFacebookLikeUrl() {
		return "http://www.shop.example/facebook_like.html";
	}
}
