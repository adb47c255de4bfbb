/*
 * Renders a row of size choices and keeps at most one of them selected. setAllSizes inflates a
 * child per size, tagged with its index. The selection then changes through a click on an enabled
 * child, through setSelection by name, or is cleared by reset. mSelectedIndex and mSelectedView
 * always change together, and the listener hears of each selection made by a click or by
 * setSelection, but not of a reset.
 */
package com.quaritia.festamo.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.ProductDetail;

import java.util.ArrayList;
import java.util.List;

public class SizeSelectorView extends LinearLayout implements View.OnClickListener {

	/**
	 * Called with the chosen Size after a click or after a matching setSelection.
	 */
	public static interface Listener {
		void onSizeSelected(ProductDetail.Size item);
	}

	List<ProductDetail.Size> mItems = new ArrayList<ProductDetail.Size>();
	View mSelectedView;
	Listener mListener;
	/**
	 * -1 means nothing is selected; otherwise it is an index into mItems and into the children.
	 */
	int mSelectedIndex = -1;

	public SizeSelectorView(Context context) {
		super(context);
	}

	public SizeSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SizeSelectorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setListener(Listener l) {
		mListener = l;
	}

	/**
	 * Rebuilds all children from a copy of items and clears the selection. Child i is tagged with
	 * the Integer i, which onClick uses to look the size up again.
	 */
	public void setAllSizes(List<ProductDetail.Size> items) {
		reset();
		removeAllViews();
		mItems.clear();
		mItems.addAll(items);

		for (int i = 0; i < mItems.size(); i++) {
			ProductDetail.Size item = mItems.get(i);
			// With a null root, the child is added below by addView using this layout's default
			// layout params.
			View child = inflate(getContext(), R.layout.size_circle_item, null);
			TextView text = (TextView) child.findViewById(R.id.text);
			text.setText(item.name);
			View indicator = child.findViewById(R.id.size_checked_indicator);
			child.setTag(i);

			// Sizes without useFlag get no click listener, so they can only be selected through
			// setSelection.
			if (item.useFlag) {
				text.setBackgroundResource(R.drawable.circle_size_enabled);
				child.setOnClickListener(this);
			} else {
				text.setBackgroundResource(R.drawable.circle_size_disabled);
				indicator.setVisibility(View.INVISIBLE);
			}
			addView(child);
		}

		requestLayout();
	}

	public ProductDetail.Size getSelectedItem() {
		// The bounds check returns null for -1 and for an index left over after the list shrank.
		return (mSelectedIndex >= 0 && mSelectedIndex < mItems.size()) ? mItems.get(mSelectedIndex) : null;
	}

	/**
	 * value must not be null. Only the first size whose name equals it is selected. With no match
	 * the selection stays cleared.
	 */
	public void setSelection(String value) {
		reset();
		for (int i = 0; i < mItems.size(); i++) {
			ProductDetail.Size item = mItems.get(i);
			if (value.equals(item.name)) {
				View child = getChildAt(i);
				if (child != null) {
					mSelectedView = child;
					mSelectedIndex = i;
					child.findViewById(R.id.size_checked_indicator).setVisibility(View.VISIBLE);
					if (mListener != null) {
						mListener.onSizeSelected(item);
					}
				}
				break;
			}
		}
	}

	/**
	 * Hides the indicator of the current selection but does not notify the listener.
	 */
	public void reset() {
		mSelectedIndex = -1;
		if (mSelectedView != null) {
			mSelectedView.findViewById(R.id.size_checked_indicator).setVisibility(View.INVISIBLE);
		}
		mSelectedView = null;
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer index set in setAllSizes. Clicking the selected size again
		// notifies the listener again.
		mSelectedIndex = (Integer) v.getTag();

		View current = getChildAt(mSelectedIndex);
		ProductDetail.Size size = mItems.get(mSelectedIndex);

		if (mSelectedView != null) {
			mSelectedView.findViewById(R.id.size_checked_indicator).setVisibility(View.INVISIBLE);
		}

		current.findViewById(R.id.size_checked_indicator).setVisibility(View.VISIBLE);
		mSelectedView = current;

		if (mListener != null) {
			mListener.onSizeSelected(size);
		}
	}
}
