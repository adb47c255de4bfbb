package com.quaritia.festamo.view;

import android.content.Context;
import android.util.AttributeSet;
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
		initView();
	}

	public OptionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public OptionListView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		// The adapter starts without data and is filled through addAllOptions.
		mAdapter = new FilterListAdapter(getContext(), new ArrayList<FilterOption>());
		setAdapter(mAdapter);
	}
	
	public void addAllOptions(List<FilterOption> filterOptions){
		// Appends to any options already present. Calling this twice lists the options twice.
		mAdapter.addAll(filterOptions);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Walks every option, also those whose row is scrolled off, and reads the value the adapter
	 * stored for it. Options with no selection are skipped, so the result can be empty but is
	 * never null.
	 */
	public ArrayList<FilterOptionValue> getAllSelectedValue(){
		ArrayList<FilterOptionValue> result = new ArrayList<FilterOptionValue>();
		for(int index=0, count=mAdapter.getCount(); index<count; index++){
			FilterOption option = mAdapter.getItem(index);
			for(FilterOptionValue value : option.values){
				if(value.id != null && value.id.equals(option.selectedValue))
					result.add(value);
			}
		}
		return result;
	}
	
	public void resetAll(){
		// Like getAllSelectedValue, this reaches every option, and the rows then show the reset.
		for(int index=0, count=mAdapter.getCount(); index<count; index++){
			mAdapter.getItem(index).selectedValue = null;
		}
		mAdapter.notifyDataSetChanged();
	}
}
