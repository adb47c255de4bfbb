/*
 * Shows one total line as a title and a value inflated into this LinearLayout; every constructor
 * runs initView, so both text views exist before the setters are called.
 */
package com.quaritia.festamo.cart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaritia.festamo.R;

public class CartTotalItemView extends LinearLayout {
	TextView mTitle;
	TextView mValue;

	public CartTotalItemView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public CartTotalItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CartTotalItemView(Context context) {
		super(context);
		initView();
	}

	/**
	 * Protected so a subclass can inflate another layout, which must still contain the title and
	 * price ids that initView looks up.
	 */
	protected void inflateLayout() {
		View.inflate(getContext(), R.layout.cart_total_item_view, this);
	}

	private void initView() {
		inflateLayout();
		mTitle = (TextView)findViewById(R.id.title);
		mValue = (TextView)findViewById(R.id.price);
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setValue(String value) {
		mValue.setText(value);
	}
}
