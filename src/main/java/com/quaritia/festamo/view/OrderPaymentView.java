/*
 * Hosts a ViewPager and a page indicator inflated from one layout. The indicator follows the pager
 * only after setAdapter binds the two.
 */
package com.quaritia.festamo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quaritia.festamo.R;
import com.viewpagerindicator.PageIndicator;

public class OrderPaymentView extends LinearLayout {
	ViewPager mPager;
	PageIndicator mIndicator;

	public OrderPaymentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public OrderPaymentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public OrderPaymentView(Context context) {
		super(context);
		initView();
	}

	/**
	 * findViewById runs right after inflating into this layout, so both views exist from
	 * construction on.
	 */
	@SuppressLint("WrongViewCast")
	private void initView() {
		setOrientation(VERTICAL);
		View.inflate(getContext(), R.layout.order_payment_fragment, this);
		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (PageIndicator) findViewById(R.id.indicator);
	}

	public void setAdapter(PagerAdapter adapter) {
		mPager.setAdapter(adapter);
		// The indicator is bound only after the pager has its adapter. It is then told the current
		// page so that it marks the starting page at once.
		mIndicator.setViewPager(mPager);
		mIndicator.onPageSelected(mPager.getCurrentItem());
	}
}
