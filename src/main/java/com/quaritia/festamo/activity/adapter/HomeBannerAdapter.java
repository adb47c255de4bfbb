/*
 * Supplies banner images to an AdapterView, one HomeDataItem per slot. Each item's thumb is loaded
 * through Universal Image Loader, and the same placeholder drawable shows while loading, for an
 * empty address and on failure. Images are cached on disk but not in memory. Rows are sized to the
 * screen width at a fixed 320:168 ratio. A tap on a row goes to the OnItemClickListener given to
 * the constructor.
 */
package com.quaritia.festamo.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.HomeData;
import com.quaritia.festamo.util.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class HomeBannerAdapter extends BaseAdapter {
	private String TAG = "BannerAdapter";
	private Context mContext = null;
	private ArrayList<HomeData.HomeDataItem> mList = null;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	
	private OnItemClickListener mOnItemClickListener;
	
	public HomeBannerAdapter(Context context, ArrayList<HomeData.HomeDataItem> list, OnItemClickListener clickListener) {
		mContext = context;
		mList = list;
		this.options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.banner_horizontal_holder)
		.showImageForEmptyUri(R.drawable.banner_horizontal_holder) 
		.showImageOnFail(R.drawable.banner_horizontal_holder) 
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.build();
		
		// The constructor sets up the shared ImageLoader with a default configuration before any
		// image is displayed.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
		.build();
		//Initialize ImageLoader with configuration.
		imageLoader.init(config);
		
		mOnItemClickListener = clickListener;
		
	}
	
	public void setTAG(String str) {
		TAG = str;
	}

	@Override
	public int getCount() {
		// A null list reports zero items.
		return mList == null ? 0 :mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Wraps the position with modulo; with 3 items, position 4 returns item 1.
		return mList == null ? null : mList.get(position % mList.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			// Inflated without a parent, so the row's size is set below rather than taken from the
			// layout.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_banner_item, null);
			holder = new Holder();
			holder.trip_iv_item = (ImageView) convertView.findViewById(R.id.trip_iv_item);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.trip_iv_item.getLayoutParams();
			int screenWidth = AppUtil.getScreenWidth();
			// Keeps the 320:168 ratio at full screen width, truncating any fraction; a 1080-pixel
			// screen gives 1080 * 168 / 320 = 567.
			int desiredHeight = screenWidth * 168 / 320;
			params.width = screenWidth;
			params.height = desiredHeight;

			convertView.setLayoutParams(params);
			holder.trip_iv_item.setLayoutParams(params);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
			
		// Reads the thumbnail through the same wrapped index that getItem uses.
		if(mList != null && mList.size() > 0 && mList.get(position % mList.size()) != null) {
			String imgUrl = mList.get(position % mList.size()).thumb;
			updateImageView((ImageView) convertView.findViewById(R.id.trip_iv_item), imgUrl);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOnItemClickListener != null) {
					mOnItemClickListener.onItemClicked(mList.get(position));
				}
			}
		});
		return convertView;
	}

	class Holder{
		ImageView trip_iv_item;
		ImageView trip_iv_home_littletravel_shadow;
	}
	
	protected void updateImageView(final ImageView view, final String imgUri) {
		if (view != null) {
			imageLoader.displayImage(imgUri, view, options);
		}
	}
	
	/**
	 * Replaces the contents instead of appending. mList is the list given to the constructor, so
	 * clearing it also empties that list for whoever passed it in.
	 */
	public void addAll(ArrayList<HomeData.HomeDataItem> itemList) {
		if(mList != null) {
			mList.clear();
		} else {
			mList = new ArrayList<HomeData.HomeDataItem>();
		}
		
		mList.addAll(itemList);
	}
	
	public interface OnItemClickListener {
		public void onItemClicked(HomeData.HomeDataItem item);
	}
}
