package com.quaritia.festamo.returns;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.Returns;

/**
 * Shows the options of a product to return, one name/value row each, as the cart rows do.
 */
public class ReturnsItemOptionsView extends LinearLayout {

	LayoutInflater mInflater;

	public ReturnsItemOptionsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public ReturnsItemOptionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ReturnsItemOptionsView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		setOrientation(VERTICAL);
		mInflater = LayoutInflater.from(getContext());
	}

	/**
	 * Replaces all existing rows, so a recycled row shows only this product's options.
	 */
	public void setProduct(Returns.OrderProduct product) {
		removeAllViews();
		for (Returns.ItemOption option : product.options) {
			View optionView = mInflater.inflate(R.layout.cart_item_option_view, this, false);
			((TextView) optionView.findViewById(R.id.option_name)).setText(option.name);
			((TextView) optionView.findViewById(R.id.option_value)).setText(option.value);
			addView(optionView);
		}
	}
}
