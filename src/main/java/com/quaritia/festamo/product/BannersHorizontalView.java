/*
 * Shows banners as a grid with two images per row, sized from the screen width. Each image is
 * loaded from imageUrl with the Universal Image Loader, and a tap opens clickUrl in
 * WebViewActivity. addAll removes earlier rows before building new ones.
 */
package com.quaritia.festamo.product;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaritia.festamo.activity.WebViewActivity;
import com.quaritia.festamo.model.Banner;
import com.quaritia.festamo.util.AppUtil;
import com.quaritia.festamo.util.DensityPixel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class BannersHorizontalView extends LinearLayout {
	DisplayImageOptions options;
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	public BannersHorizontalView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public BannersHorizontalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public BannersHorizontalView(Context context) {
		super(context);
		initView();
	}
	
	private void initView() {
		// Images are cached on disk but not in memory.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisk(true).build();
		
		// Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext()).build();
        // Every new instance calls init on the shared ImageLoader singleton.
        imageLoader.init(config);
	}
	
	public void addAll(List<Banner> items) {
		removeAllViews();
		int screenWidth = AppUtil.getScreenWidth();
		LinearLayout row = null;
		
		for(int i=0; i<items.size();i++) {
			final Banner item = items.get(i);
			ImageView photo = new ImageView(getContext());
			// Each even item starts a new horizontal row under the last, so a row holds two.
			if (i%2 == 0) {
				row = new LinearLayout(getContext());
				addView(row);
			}
			
			// An 8dp gutter converted to pixels.
			int padding = DensityPixel.dip2px(getContext(), 8);
			
			// Three gutters are removed: left, middle and right. At 1080 px wide with a 24 px
			// gutter, width is (1080 - 72) / 2 = 504. Height is 504 * 70 / 225 = 156 after integer
			// division, keeping a 70:225 ratio.
			int photoWidth = (screenWidth - padding*3)/2;
			int photoHeight = photoWidth*70/225;
			// Right-hand images get half a gutter on the left and left-hand ones half on the
			// right. The middle gap thus totals one full gutter, matching the outer edges.
			if (i%2 ==1) {
				photo.setPadding(padding/2, padding, padding, 0);
			}
			else {
				photo.setPadding(padding, padding, padding/2, 0);
			}
			LayoutParams lp = new LayoutParams(photoWidth,
					photoHeight, 1f);
			
			photo.setLayoutParams(lp);
			photo.setScaleType(ImageView.ScaleType.FIT_XY);
			// row is set before this line on the first pass, because index 0 is even and creates
			// the first row.
			row.addView(photo);
			
			photo.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					// A tap does nothing when clickUrl is empty. The context must be an Activity,
					// since it is cast here.
					if (!TextUtils.isEmpty(item.clickUrl)) {
						WebViewActivity.StartActivity((Activity)getContext(), item.clickUrl, null);
					}
					
				}
			});
			
			imageLoader.displayImage(item.imageUrl, photo, options);
		}
		requestLayout();
	}
}
