package com.quaritia.festamo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.quaritia.festamo.activity.adapter.FilterListAdapter;
import com.quaritia.festamo.model.FilterOption;
import com.quaritia.festamo.model.FilterOptionValue;

import java.util.ArrayList;
import java.util.List;

/**
 * OptionListView is a ListView to display the whole filter options. And it's also
 * a interface for Activity to get values after user change it.
 * 
 */
public class OptionListView extends ListView {
	FilterListAdapter mAdapter;

	public OptionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		intView();
	}

	public OptionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		intView();
	}

	public OptionListView(Context context) {
		super(context);
		intView();
	}

	private void intView() {
		// The adapter starts without data and is filled through addAllOptions.
		mAdapter = new FilterListAdapter(getContext(), null);
		setAdapter(mAdapter);
	}
	
	public void addAllOptions(List<FilterOption> filterOptions){
		// Appends to any options already present. Calling this twice lists the options twice.
		mAdapter.addAll(filterOptions);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Walks only the row views that are attached now, meaning the rows laid out on screen. Rows
	 * with no view add nothing. Rows with no selection are skipped, so the result can be empty but
	 * is never null.
	 */
	public ArrayList<FilterOptionValue> getAllSelectedValue(){
		ArrayList<FilterOptionValue> result = new ArrayList<FilterOptionValue>();
		for(int childIndex=0, childCount=getChildCount(); childIndex<childCount; childIndex++){
			View child = getChildAt(childIndex);
			if(child instanceof FilterItemView){
				FilterItemView filterItemView = (FilterItemView) child;
				FilterOptionValue value = filterItemView.getSelectedValue();
				if(value != null)
					result.add(value);
			}
		}
		return result;
	}
	
	public void resetAll(){
		// Like getAllSelectedValue, this only reaches rows that currently have a view.
		for(int childIndex=0, childCount=getChildCount(); childIndex<childCount; childIndex++){
			View child = getChildAt(childIndex);
			if(child instanceof FilterItemView){
				FilterItemView filterItemView = (FilterItemView) child;
				filterItemView.reset();
			}
		}
	}
}
