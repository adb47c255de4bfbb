/*
 * Shows a product's thumbnail URLs as a seemingly endless loop of pages. It reports 1000 times the
 * URL count and maps each position back to a URL with modulo. Each page is a new RemoteImageView
 * tagged with the product; it is added to the container on creation and removed in destroyItem.
 */
package com.quaritia.festamo.product;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.Product;
import com.quaritia.festamo.view.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageCarouselPagerAdapter extends PagerAdapter {
	List<String> mUrls = new ArrayList<String>();
	Product mItem;
	Context mContext;
	View.OnClickListener mListener;
	boolean mLoopingScroll = true;

	public ImageCarouselPagerAdapter(Context context) {
		this.mContext = context;
	}

	public void setProduct(Product item) {
		mItem = item;
		// Pages read URLs from this list, so a new product takes effect once the pager rebuilds
		// its pages.
		this.mUrls = item.thumbList;
	}

	public void setOnPageClickListener(View.OnClickListener l) {
		this.mListener = l;
	}

	public int getCount() {
		// Three URLs give 3000 pages; an empty list gives 0.
		return 1000 * mUrls.size();
	}

	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager discard and recreate every page on notifyDataSetChanged,
		// so a new product's images replace the old ones.
		return POSITION_NONE;
	}

	public Object instantiateItem(ViewGroup container, final int position) {
		final RemoteImageView view = new RemoteImageView(mContext);
		view.setTag(R.id.tag_object, mItem);
		view.setId(R.id.photo);
		// setOnClickListener below makes the view clickable again, so pages respond to taps only
		// when a listener was set.
		view.setClickable(false);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		container.addView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Position 1000 with 3 URLs gives 1000 % 3 = 1, the second URL.
		int imgId = position % mUrls.size();
		view.setRemoteImageUrl(mUrls.get(imgId));
		if (mListener != null) {
			view.setOnClickListener(mListener);
		}
		return view;
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes only RemoteImageView pages, which is the type instantiateItem returns.
		if (object instanceof RemoteImageView)
			container.removeView((View) object);
	}
}
