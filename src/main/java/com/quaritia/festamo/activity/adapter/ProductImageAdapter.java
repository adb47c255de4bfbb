/*
 * Supplies gallery cells that each show one product photo, loaded by the shared ImageLoader from
 * the photo's thumb2 URL. Every cell is an ImageView sized to the top-gallery width and a height
 * derived from that width. The constructor initialises the loader and fixes the size, then getView
 * reuses recycled cells through an ImgHolder kept in the view tag.
 */
package com.quaritia.festamo.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.ProductDetail;
import com.quaritia.festamo.util.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class ProductImageAdapter extends BaseAdapter{
	int width;
	int height;
	private boolean isSquare;
	static final class ImgHolder{
		public ImageView mImageView;
	}
	
	private Context mContext;
	private List<ProductDetail.Photo> mItems;		
	protected ImageLoader imageLoader=ImageLoader.getInstance();
	/**
	 * Shows the placeholder while loading, for an empty URL and on failure; images are cached on
	 * disk only, not in memory.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.product_holder)
	.showImageForEmptyUri(R.drawable.product_holder)
	.showImageOnFail(R.drawable.product_holder)
	.cacheInMemory(false)
	.cacheOnDisk(true)
	.build();
	
	public ProductImageAdapter(Context context,List<ProductDetail.Photo> imgs,boolean isSquare) {
		
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
		imageLoader.init(config);
		this.mItems = imgs;
		this.isSquare=isSquare;
		this.mContext=context;
		width=AppUtil.getTopGalleryWidth(mContext);
		// Square cells copy the width; otherwise the height is 1.31 times the width, truncated, so
		// a width of 300 gives 393.
		if(this.isSquare)
			height=width;		
		else
			height=(int)(1.310F*width);
	}

	@Override
	public int getCount() {
		return mItems != null ? mItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mItems != null ? mItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImgHolder holder;
		View item=null;
	    if (convertView == null) {
		    holder= new ImgHolder();
		    item=LayoutInflater.from(mContext).inflate(R.layout.product_detail_img_view, parent, false);
			// The root of the inflated layout is itself the ImageView, and its size is set once
			// here and kept when the cell is recycled.
			ImageView img=(ImageView)item;
			ViewGroup.LayoutParams params=img.getLayoutParams();
			params.width=width;
			params.height=height;
			img.setLayoutParams(params);
			holder.mImageView=img;
			item.setTag(holder);
		}else {
			item = convertView;
			holder = (ImgHolder)convertView.getTag();
		}
	    // Runs on every bind, so a recycled cell is repointed at the photo for its new position.
	    imageLoader.displayImage(mItems.get(position).thumb2, holder.mImageView, options);
		return item;
	}	
}
