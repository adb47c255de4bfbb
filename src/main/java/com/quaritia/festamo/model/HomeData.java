/*
 * Container for home-page carousel, promotion and action lists, each item holding title,
 * thumbnail, parameter and a key-value params map; the class itself does no parsing.
 */
package com.quaritia.festamo.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeData{
	public static class HomeDataItem{
		public String title;
		public String thumb;
		public String parameter;
		public Map<String, String> params = new HashMap<String, String>();
	}
	public ArrayList<HomeDataItem> mCarouselList = new ArrayList<HomeDataItem>();
	public ArrayList<HomeDataItem> mPromotionList = new ArrayList<HomeDataItem>();
	public ArrayList<HomeDataItem> mActionList = new ArrayList<HomeDataItem>();
}
