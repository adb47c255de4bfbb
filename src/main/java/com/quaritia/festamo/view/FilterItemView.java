/*
 * Shows one filter option as a name label above a spinner of its values. setFilterOption replaces
 * the spinner's adapter with the option's values. getSelectedValue treats spinner position 0 as no
 * choice, and reset returns the spinner to that position.
 */
package com.quaritia.festamo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.FilterOption;
import com.quaritia.festamo.model.FilterOptionValue;

public class FilterItemView extends LinearLayout {
	
	TextView name;
	Spinner mSpinner;
	ArrayAdapter<FilterOptionValue> mAdapter;
	
	public FilterItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public FilterItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public FilterItemView(Context context) {
		super(context);
		initView();
	}
	
	protected void inflateLayout() {
		inflate(getContext(), R.layout.filter_item, this);
		
	}
	
	private void initView(){
		inflateLayout();
		this.name = (TextView)findViewById(R.id.name);
		this.mSpinner = (Spinner)findViewById(R.id.spinner);
	}
	
	public void setFilterOption(FilterOption item){
		if(item == null){
			return;
		}
		name.setText(item.name);
		// Each value is displayed by its toString() in the simple spinner item layout.
		mAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, item.values);
		mSpinner.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
	}
	
	public void reset(){
		mSpinner.setSelection(0);
	}
	
	
	public FilterOptionValue getSelectedValue(){
		int position = mSpinner.getSelectedItemPosition();
		// Position 0 and an empty selection both give null, so the first value in the list is
		// never returned.
		if(position > 0){
			return (FilterOptionValue)mSpinner.getSelectedItem();
		}
		return null;
	}
	
}
