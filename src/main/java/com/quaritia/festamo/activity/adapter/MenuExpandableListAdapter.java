/*
 * Backs an expandable list of categories: each top-level Category is a group, and the entries in
 * its children list are that group's rows. Group titles are drawn in red or black depending on the
 * category id. The list is filled through addAll and clear, and neither calls
 * notifyDataSetChanged, so the owner must call it after changing the data. For state saving,
 * onSaveInstanceState wraps the list in a SavedState built on the given superState, and
 * onRestoreInstanceState puts the parcelled list in place of the current one.
 */
package com.quaritia.festamo.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.Category;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MenuExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Group index equals list index, and the save and restore methods pass this same list object
	 * to and from SavedState.
	 */
	List<Category> mItems = new ArrayList<Category>();
	Context mContext;
	
	public MenuExpandableListAdapter(Context context) {
		mContext= context;
	}
	
	public void addAll(Collection<Category> items) {
		mItems.addAll(items);
	}
	
	public void clear() {
		mItems.clear();
	}
	
	
	public Parcelable onSaveInstanceState(Parcelable superState) {
		SavedState ss = new SavedState(superState);
		// The state holds a reference to the live list, not a copy, and the list is written out
		// only when the parcel is made.
		ss.mItems = mItems;
		return ss;
	}
	

	public void onRestoreInstanceState(SavedState state) {
		if (state != null) {
			// A null state leaves the current items untouched.
			mItems = state.mItems;
		}
	}

	/**
	 * Carries the category list through a Parcel after the superclass view state, and CREATOR
	 * rebuilds it through the Parcel constructor.
	 */
	public static class SavedState extends View.BaseSavedState {
		public List<Category> mItems;
		
		public SavedState(Parcelable superState) {
			super(superState);
		}

		public SavedState(Parcel in) {
			super(in);
			
			// mItems has no initializer, so it is still null here; a fresh list is made and
			// readTypedList fills it in the order writeToParcel wrote it.
			if (mItems == null) {
				mItems = new ArrayList<Category>();
			}
			

		    in.readTypedList(mItems, Category.CREATOR);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeTypedList(mItems);
		}

		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
	
	
	@Override
	public int getGroupCount() {
		return mItems.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose children list is null reports zero rows instead of failing.
		Category category = (Category) getGroup(groupPosition);
		if (category != null && category.children != null) {
			return category.children.size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mItems.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Category category = (Category) getGroup(groupPosition);
		if (category != null && category.children != null) {
			return category.children.get(childPosition);
		}
		return null;
	}

	/**
	 * Ids are plain positions and hasStableIds returns false, so the list does not rely on them
	 * after the data changes.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	/**
	 * Each group that is drawn is also expanded through the parent, which must be an
	 * ExpandableListView, so children show without a tap.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		Category category = (Category) getGroup(groupPosition);
		
		View parentView = null;
		// A null entry in the list gets no view.
		if (category == null) {
			parentView = null;
		}
		else {
			parentView = convertView;
			if (parentView == null) {
				parentView = LayoutInflater.from(mContext).inflate(R.layout.sliding_group_item, parent, false);
			}
			TextView title = (TextView)parentView.findViewById(R.id.title);
			if (category.id == 266) {
				// this category's title is shown in red
				title.setTextColor(Color.parseColor("#ff0000"));
			}
			else {
				// Every other category is set back to black, which a recycled title view needs
				// after it has shown the red one.
				title.setTextColor(mContext.getResources().getColor(R.color.black));
			}
			title.setText(category.name);
			
            ((ExpandableListView) parent).expandGroup(groupPosition);
		}
		
		return parentView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		Category category = (Category) getChild(groupPosition, childPosition);
		
		View childView = null;
		if (category == null) {
			childView = null;
		}
		else {
			childView = convertView;
			if (childView == null) {
				childView = LayoutInflater.from(mContext).inflate(R.layout.sliding_sub_item, parent, false);
			}
			TextView	title= (TextView)childView.findViewById(R.id.title);
			title.setText(category.name);
		}
		
		return childView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
