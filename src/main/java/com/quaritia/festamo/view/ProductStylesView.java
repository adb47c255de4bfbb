/*
 * Lays out one remote thumbnail for each style product and reports the product id of a tapped
 * style to an optional listener. setProductStyles rebuilds all children on each call and gives
 * every item the size passed in.
 */
package com.quaritia.festamo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.ProductDetail;

import java.util.List;

/**
 * ProductStylesView is a LinearLayout which is used to display the product's
 * styles. Each item gets the width and height passed with the styles.
 * 
 */
public class ProductStylesView extends LinearLayout {
	LayoutInflater inflater;
	
	OnStyleChangeListener mOnStyleChangeListener;
	public ProductStylesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public ProductStylesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ProductStylesView(Context context) {
		super(context);
		initView();
	}
	
	public void setOnStyleChangeListener(OnStyleChangeListener listener){
		mOnStyleChangeListener = listener;
	}
	
	private void initView() {
		inflater = LayoutInflater.from(getContext());
	}

	public void setProductStyles(final List<ProductDetail.StyleProduct> products, int itemWidth, int itemHeight) {
		// Old items are removed first, so each call replaces the row rather than extending it.
		removeAllViews();
		for (final ProductDetail.StyleProduct product : products) {
			// Inflating with this view as parent but without attaching gives the item the layout
			// params of this LinearLayout, which are then overwritten with the given width and
			// height.
			RemoteImageView styleImage = (RemoteImageView) inflater.inflate(R.layout.style_item, this, false);
			styleImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so a listener set after the items were
					// built still receives their clicks.
					if(mOnStyleChangeListener != null)
						mOnStyleChangeListener.onStyleChanged(product.productId);
				}
			});
			styleImage.setRemoteImageUrl(product.thumb);
			ViewGroup.LayoutParams params = styleImage.getLayoutParams();
			params.width = itemWidth;
			params.height = itemHeight;
			styleImage.setLayoutParams(params);
			addView(styleImage);
		}
	}
	
	public static interface OnStyleChangeListener{
		public void onStyleChanged(int productId);
	}
}
