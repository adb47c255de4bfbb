/*
 * Lays out one product photo from R.layout.product_image_view. The photo is loaded remotely, and
 * two tip images are shown or hidden according to flags on the Photo. Every constructor runs
 * initView, so setPhoto can be called right after construction.
 */
package com.quaritia.festamo.product;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.ProductDetail;
import com.quaritia.festamo.view.RemoteImageView;

public class ProductImageView extends LinearLayout {

	RemoteImageView mImage;
	View mDeliveryImg;
	View mCuttingServiceImg;

	public ProductImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public ProductImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ProductImageView(Context context) {
		super(context);
		initView();
	}

	/**
	 * Subclasses may override this to inflate another layout. initView runs it during
	 * construction, before any subclass fields are set.
	 */
	protected void inflateLayout() {
		inflate(getContext(), R.layout.product_image_view, this);
	}

	/**
	 * The inflated layout must contain the ids photo, product_tip_img1 and product_tip_img2;
	 * otherwise the matching fields stay null and setPhoto fails.
	 */
	private void initView() {
		inflateLayout();
		mImage = (RemoteImageView) findViewById(R.id.photo);
		mDeliveryImg = findViewById(R.id.product_tip_img1);
		mCuttingServiceImg = findViewById(R.id.product_tip_img2);
	}

	public void setPhoto(ProductDetail.Photo photo) {
		// The thumb2 URL is the one loaded.
		mImage.setRemoteImageUrl(photo.thumb2);
		if (photo.hasDeliveryImg) {
			mDeliveryImg.setVisibility(View.VISIBLE);
		} else {
			// GONE, rather than INVISIBLE, frees the tip's space in the layout.
			mDeliveryImg.setVisibility(View.GONE);
		}
		if (photo.hasCuttingServiceImg) {
			mCuttingServiceImg.setVisibility(View.VISIBLE);
		} else {
			mCuttingServiceImg.setVisibility(View.GONE);
		}
	}
}
