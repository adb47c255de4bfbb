/*
 * A spinner of size choices. setSizeRange fills a list with a "--" placeholder followed by each
 * whole number from low to high, and setSelection(String) chooses an entry by its text.
 */
package com.quaritia.festamo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public class SizeSpinner extends Spinner{
	ArrayAdapter<String> mAdapter;
	/**
	 * Field initialisers run after super(...) and before initView, so this list exists when the
	 * adapter is built. ArrayAdapter keeps this same list, so clearing and refilling it and then
	 * calling notifyDataSetChanged updates the choices.
	 */
	List<String> mItems = new ArrayList<String>();

	public SizeSpinner(Context context) {
		super(context);
		initView();
	}

	public SizeSpinner(Context context, int mode) {
		super(context, mode);
		initView();
	}

	public SizeSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SizeSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public SizeSpinner(Context context, AttributeSet attrs, int defStyle, int mode) {
		super(context, attrs, defStyle, mode);
		initView();
	}
	
	private void initView() {
		mAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, mItems);
		setAdapter(mAdapter);
	}
	
	/**
	 * Example: low 36 and high 38 give "--", "36", "37", "38". If low exceeds high, only "--"
	 * remains.
	 */
	public void setSizeRange(int low, int high) {
		mItems.clear();
		mItems.add("--");
		for (int i = low; i <= high; i++) {
			mItems.add(String.valueOf(i));
		}
		mAdapter.notifyDataSetChanged();
	}
	
	public void setSelection(String size) {
		int pos = mItems.indexOf(size);
		// Index 0 is the placeholder and -1 means not found, so both fall back to 0; with the list
		// above, "37" maps to position 2.
		if (pos > 0) {
			setSelection(pos);
		} else {
			setSelection(0);
		}
	}

}
