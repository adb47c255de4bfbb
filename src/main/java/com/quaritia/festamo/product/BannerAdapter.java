package com.quaritia.festamo.product;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.activity.WebViewActivity;
import com.quaritia.festamo.model.Banner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Banner pictures for a ViewFlow. The adapter keeps the list it is given, so changes made to that
 * list show after notifyDataSetChanged. A tap opens the banner's address.
 */
public class BannerAdapter extends BaseAdapter {

	Context mContext;
	List<Banner> mItems;
	ImageLoader mImageLoader = ImageLoader.getInstance();
	DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.banner_horizontal_holder)
	.showImageForEmptyUri(R.drawable.banner_horizontal_holder)
	.showImageOnFail(R.drawable.banner_horizontal_holder)
	.cacheInMemory(false).cacheOnDisk(true).build();

	public BannerAdapter(Context context, List<Banner> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	/**
	 * The position wraps around the list, so a flow started far beyond the count still finds a
	 * banner.
	 */
	@Override
	public Banner getItem(int position) {
		return mItems.get(position % mItems.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView photo = (ImageView) convertView;
		if (photo == null) {
			photo = new ImageView(mContext);
			photo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			photo.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		final Banner item = getItem(position);
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Banners without a click address do nothing when tapped.
				if (!TextUtils.isEmpty(item.clickUrl)) {
					WebViewActivity.StartActivity((Activity) mContext, item.clickUrl, null);
				}
			}
		});
		mImageLoader.displayImage(item.imageUrl, photo, mOptions);
		return photo;
	}
}
