/*
 * Shows a product's photos in a ViewPager that can scroll endlessly. While mLoopingScroll is set,
 * getCount reports 1000 pages per photo, and instantiateItem maps each page back to a photo with a
 * modulo. Pages are built as ProductImageView instances and kept in mViews until destroyItem
 * removes them.
 */
package com.quaritia.festamo.product;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quaritia.festamo.model.ProductDetail;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailsPhotoAdapter extends PagerAdapter {

	private boolean mLoopingScroll = true;
	private Context mContext;

	List<ProductDetail.Photo> mItems;
	List<ProductImageView> mViews = new ArrayList<ProductImageView>();

	public ProductDetailsPhotoAdapter(Context context, List<ProductDetail.Photo> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		// With 3 photos and looping on, the pager sees 3000 pages. An empty list gives 0, so no
		// page is ever asked for.
		return mLoopingScroll ? (mItems.size() * 1000) : mItems.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged,
		// since page indexes do not map to fixed items.
		return mLoopingScroll ? POSITION_NONE : super.getItemPosition(object);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ProductImageView view = new ProductImageView(mContext);
		container.addView(view);
		mViews.add(view);

		// The modulo wraps a virtual page onto a real photo. For example, page 1504 with 3 photos
		// gives 1504 % 3 = 1, the second photo.
		ProductDetail.Photo item = mItems.get(position % mItems.size());
		if (item != null) {
			view.setPhoto(item);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The same instance returned by instantiateItem comes back here, so it is dropped from
		// both mViews and the container.
		if (object instanceof ProductImageView) {
			mViews.remove(object);
			container.removeView((ProductImageView) object);
		}
	}
}
