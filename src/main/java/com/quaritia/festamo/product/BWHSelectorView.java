/*
 * Three-spinner picker for bust, waist and hip sizes. Each attach to a window refills the spinners
 * with "--" plus a fixed number range, then reselects values saved under pref_brust, pref_taille
 * and pref_hufte. The ok button is enabled only when all three spinners are past "--". Pressing it
 * reports the three values to the listener as ints, with 0 standing for "--". The clear button
 * erases the saved values, resets every spinner to "--" and reports zeros.
 */
package com.quaritia.festamo.product;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.quaritia.festamo.R;
import com.quaritia.festamo.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class BWHSelectorView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	Spinner mBustSpinner;
	Spinner mTailleSpinner;
	Spinner mHufteSpinner;
	
	ArrayAdapter<String> mBustAdapter;
	ArrayAdapter<String> mTailleAdapter;
	ArrayAdapter<String> mHufteAdapter;
	
	OnBWHChangedListener mListener;
	ImageView mOkButton;
	
	public void setOnBWHChangedListener(OnBWHChangedListener l) {
		mListener = l;
	}
	
	public BWHSelectorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public BWHSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public BWHSelectorView(Context context) {
		super(context);
		initView();
	}
	
	/**
	 * Protected hook that a subclass may override to inflate another layout. That layout must
	 * still hold every id initView looks up.
	 */
	protected void inflateLayout() {
		inflate(getContext(), R.layout.three_dimension_view, this);
	}

	/**
	 * Adapters start empty; their items are added in onAttachedToWindow.
	 */
	private void initView() {
		inflateLayout();
		
		mBustSpinner = (Spinner) findViewById(R.id.brust_spinner);
		mTailleSpinner = (Spinner) findViewById(R.id.taille_spinner);
		mHufteSpinner = (Spinner) findViewById(R.id.hufte_spinner);
		
		mBustSpinner.setOnItemSelectedListener(this);
		mTailleSpinner.setOnItemSelectedListener(this);
		mHufteSpinner.setOnItemSelectedListener(this);
		
		mBustAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item);
		mTailleAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item);
		mHufteAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item);
		
		mBustSpinner.setAdapter(mBustAdapter);
		mTailleSpinner.setAdapter(mTailleAdapter);
		mHufteSpinner.setAdapter(mHufteAdapter);
		
		// Kept as an ImageView because setOkButtonEnabled swaps its drawable along with the
		// enabled state.
		mOkButton = ((ImageView)findViewById(R.id.ok_button));
		mOkButton.setOnClickListener(this);
		
		findViewById(R.id.close_tip).setOnClickListener(this);
		findViewById(R.id.clear_button).setOnClickListener(this);
	}
	
	/**
	 * Adapters are refilled before saved values are matched, because matching walks the adapter
	 * items.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		initThreeDimensional();
		
		// A saved value is matched to an item by string equality. Saved "90" selects bust index
		// 17, since index 0 is "--" and 74 sits at index 1. A value outside the range leaves the
		// selection unchanged.
		String saved = FileUtil.loadString(getContext(), "pref_brust");
		if (!TextUtils.isEmpty(saved)) {
			for(int i=0;i<mBustAdapter.getCount();i++) {
				String value = mBustAdapter.getItem(i);
				if (saved.equals(value)) {
					mBustSpinner.setSelection(i);
					break;
				}
			}
		}
		
		saved = FileUtil.loadString(getContext(), "pref_taille");
		if (!TextUtils.isEmpty(saved)) {
			for(int i=0;i<mTailleAdapter.getCount();i++) {
				String value = mTailleAdapter.getItem(i);
				if (saved.equals(value)) {
					mTailleSpinner.setSelection(i);
					break;
				}
			}
		}
		
		saved = FileUtil.loadString(getContext(), "pref_hufte");
		if (!TextUtils.isEmpty(saved)) {
			for(int i=0;i<mHufteAdapter.getCount();i++) {
				String value = mHufteAdapter.getItem(i);
				if (saved.equals(value)) {
					mHufteSpinner.setSelection(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Returns "--" followed by min through max inclusive. For (74, 115) that is 43 items, and
	 * index i > 0 holds min + i - 1.
	 */
	private List<String> getStringItems(int min, int max) {
		List<String> items = new ArrayList<String>();
		items.add("--");
		for(int i=min;i<=max;i++) {
			items.add(String.valueOf(i));
		}
		return items;
	}

	/**
	 * Bust covers 74 to 115, waist 55 to 100 and hips 81 to 130.
	 */
	private void initThreeDimensional() {
		mBustAdapter.clear();
		mBustAdapter.addAll(getStringItems(74, 115));
		mBustAdapter.notifyDataSetChanged();
		
		mTailleAdapter.clear();
		mTailleAdapter.addAll(getStringItems(55, 100));
		mTailleAdapter.notifyDataSetChanged();
		
		mHufteAdapter.clear();
		mHufteAdapter.addAll(getStringItems(81,130));
		mHufteAdapter.notifyDataSetChanged();
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.close_tip) {
			// Closing only hides the view; the listener is not notified.
			setVisibility(View.GONE);
		}
		else if (id == R.id.ok_button) {
			onChanged();
		}
		else if (id == R.id.clear_button) {
			// Saved values are cleared before reset so the next attach does not restore them.
			FileUtil.clearValue(getContext(), "pref_brust");
			FileUtil.clearValue(getContext(), "pref_taille");
			FileUtil.clearValue(getContext(), "pref_hufte");
			reset();
		}
	}
	
	/**
	 * Does nothing without a listener. "--" becomes null and then 0; any other item is a number
	 * from getStringItems, so Integer.valueOf parses it. Bust "92", waist "--" and hips "100"
	 * report (92, 0, 100).
	 */
	private void onChanged() {
		if (mListener != null) {
			String bust = (String) mBustSpinner.getSelectedItem();
			String waist = (String) mTailleSpinner.getSelectedItem();
			String  hips = (String) mHufteSpinner.getSelectedItem();
			if ("--".equals(bust)) {
				bust = null;
			}
			if ("--".equals(waist)) {
				waist = null;
			}
			if ("--".equals(hips)) {
				hips = null;
			}
			mListener.onBWHChanged(TextUtils.isEmpty(bust)? 0 : Integer.valueOf(bust), 
					TextUtils.isEmpty(waist)? 0 : Integer.valueOf(waist), 
					TextUtils.isEmpty(hips)? 0 : Integer.valueOf(hips));
		}
	}
	
	/**
	 * Notifies the listener even though ok was not pressed. With all spinners at "--", the
	 * listener receives (0, 0, 0).
	 */
	public void reset() {
		mBustSpinner.setSelection(0);
		mTailleSpinner.setSelection(0);
		mHufteSpinner.setSelection(0);
		onChanged();
	}
	
	public interface OnBWHChangedListener {
		public void onBWHChanged(int bust, int waist, int hips);
	}

	/**
	 * Re-checks all three spinners whichever one fired. Position 0 is the "--" entry.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (mBustSpinner.getSelectedItemPosition() == 0 || mTailleSpinner.getSelectedItemPosition() == 0
				|| mHufteSpinner.getSelectedItemPosition() == 0) {
			setOkButtonEnabled(false);
		}
		else {
			setOkButtonEnabled(true);
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * The enabled state shows ok_btn and the disabled state ok_yellow_button.
	 */
	private void setOkButtonEnabled(boolean enabled) {
		mOkButton.setEnabled(enabled);
		if (enabled) {
			mOkButton.setImageResource(R.drawable.ok_btn);
		}
		else {
			mOkButton.setImageResource(R.drawable.ok_yellow_button);
		}
	}
}
