/*
 * Represents a category tree built recursively from nested "son" arrays, and can be passed through
 * an Android Parcel. writeToParcel and the private Parcel constructor must keep the same field
 * order: id, name, help, then children, with CREATOR recreating each child.
 */
package com.quaritia.festamo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *产品分类
 */
public class Category implements Parcelable, Serializable {
	private static final long serialVersionUID = 1L;
	public final int id;
	public final String name;
	public final int help;
	public List<Category> children;
	
	public Category(int id, String name) {
		super();
		this.id = id;
		this.name = name;
		// This constructor leaves children null, unlike the JSON and Parcel constructors.
		this.help = 0;
	}
	
	public Category(JSONObject jsonObject) {
		super();
		id = jsonObject.optInt("category_id");
		name = jsonObject.optString("name");
		help = jsonObject.optInt("help");
		// children has no initializer, so this always creates a new list; a missing "son" leaves
		// it empty.
		if(children == null) {
			children = new ArrayList<Category>();
		}
		JSONArray sonArray = jsonObject.optJSONArray("son");
		if(sonArray == null) {
			return ;
		}
		for(int i = 0;i < sonArray.length(); i++) {
			try {
				// Elements that are not objects are skipped silently, so a bad child drops only
				// that branch.
				children.add(new Category(sonArray.getJSONObject(i)));
			} catch (JSONException e) {}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(help);
		dest.writeTypedList(children);
	}
	
	public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {

		@Override
		public Category createFromParcel(Parcel source) {
			return new Category(source);
		}

		@Override
		public Category[] newArray(int size) {
			return new Category[size];
		}
		
	};

	private Category(Parcel in) {
		super();
		id = in.readInt();
		name = in.readString();
		help = in.readInt();
		if(children == null) {
			children = new ArrayList<Category>();
		}
		// readTypedList uses CREATOR, which calls back into this constructor for each child,
		// rebuilding the tree level by level.
		in.readTypedList(children, CREATOR);
	}
}
