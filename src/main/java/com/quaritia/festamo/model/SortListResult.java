/*
 * Builds the list of sort options from a JSON array, one SortItem per element.
 */
package com.quaritia.festamo.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SortListResult implements Serializable {
	private static final long serialVersionUID = -3038444687315792411L;
	public List<SortItem> mSortItems = new ArrayList<SortItem>();
	
	public static SortListResult parse(JSONArray jsonArray) {
		SortListResult sortList = new SortListResult();
		for(int i=0;i<jsonArray.length();i++) {
			// An element that is not an object, or lacks name, sort or order, is logged and
			// skipped. The list can therefore be shorter than the array.
			try {
				SortItem sortItem = new SortItem(jsonArray.getJSONObject(i));
				sortList.mSortItems.add(sortItem);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return sortList;
	}
}
