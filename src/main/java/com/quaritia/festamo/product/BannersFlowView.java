/*
 * Pages through banners in a ViewFlow with a circle indicator. addAll refills the banner list that
 * the BannerAdapter was created with, attaches the indicator, starts the auto-flow timer and then
 * sets the adapter and notifies it.
 */
package com.quaritia.festamo.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.Banner;

import java.util.ArrayList;
import java.util.List;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class BannersFlowView extends RelativeLayout {
	ViewFlow mViewFlow;
	CircleFlowIndicator mIndicator;
	BannerAdapter mAdapter;
	List<Banner> mItems = new ArrayList<Banner>();
	
	public BannersFlowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public BannersFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public BannersFlowView(Context context) {
		super(context);
		initView();
	}
	
	protected void inflateLayout() {
		inflate(getContext(), R.layout.banners_view, this);
	}

	private void initView() {
		inflateLayout();
		// mItems is passed here, and addAll refills that same list object in place rather than
		// assigning a new one.
		mAdapter = new BannerAdapter(getContext(), mItems);
		mViewFlow = (ViewFlow) findViewById(R.id.viewflow);
		mIndicator = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
	}
	
	public void addAll(List<Banner> items) {
		// Replaces any earlier banners instead of appending to them.
		mItems.clear();
		mItems.addAll(items);
		mViewFlow.setFlowIndicator(mIndicator);
		mViewFlow.setSelection(items.size());
		mViewFlow.setTimeSpan(4000);
		mViewFlow.startAutoFlowTimer();
		mViewFlow.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		// The indicator is shown only for two or more banners; zero or one hides it.
		if (items.size() > 1) {
			mIndicator.setVisibility(View.VISIBLE);
		} else {
			mIndicator.setVisibility(View.GONE);
		}
		// Asks for a new layout pass so the view's size is recomputed for the new banner set.
		requestLayout();
	}
}
