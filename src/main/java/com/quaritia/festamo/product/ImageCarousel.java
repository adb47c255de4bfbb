/*
 * A ViewPager that builds its own ImageCarouselPagerAdapter at construction and forwards the
 * product and the page click listener to it. setProduct notifies the adapter so pages are rebuilt
 * for the new product.
 */
package com.quaritia.festamo.product;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.quaritia.festamo.model.Product;

public class ImageCarousel extends ViewPager {
	public ImageCarousel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ImageCarousel(Context context) {
		super(context);
		initView();
	}

	ImageCarouselPagerAdapter mAdapter;

	private void initView() {
		mAdapter = new ImageCarouselPagerAdapter(getContext());
		setAdapter(mAdapter);
	}
	
	public void setProduct(Product item) {
		mAdapter.setProduct(item);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * The listener reaches only pages instantiated after this call, since the adapter applies it
	 * at page creation.
	 */
	public void setOnPageClickListener(OnClickListener l) {
		mAdapter.setOnPageClickListener(l);
	}
}
