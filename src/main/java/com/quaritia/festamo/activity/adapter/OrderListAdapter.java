/*
 * Lists Order objects and leaves each row to the Order's own getView, which gets the context, the
 * recycled view and the shared image loader.
 */
package com.quaritia.festamo.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.quaritia.festamo.model.Order;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The user's orders. Each Order builds its own row.
 */
public class OrderListAdapter extends ArrayAdapter<Order> {

	ImageLoader mImageLoader = ImageLoader.getInstance();

	public OrderListAdapter(Context context) {
		// Resource id 0, because no layout is inflated here; getView is overridden.
		super(context, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItem(position).getView(getContext(), convertView, mImageLoader);
	}
}
