package com.quaritia.festamo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quaritia.festamo.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * An ImageView that loads its picture from an address through the shared ImageLoader. An empty
 * address or a failed load shows the placeholder.
 */
public class RemoteImageView extends ImageView {

	static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.cateloading).showImageOnFail(R.drawable.cateloading)
	.cacheInMemory(false).cacheOnDisk(true).build();

	public RemoteImageView(Context context) {
		super(context);
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRemoteImageUrl(String url) {
		ImageLoader.getInstance().displayImage(url, this, OPTIONS);
	}
}
