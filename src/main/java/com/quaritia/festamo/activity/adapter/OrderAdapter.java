/*
 * Fills order_product_item rows with each item's photo, name, price, quantity, subtotal and an
 * optional size line. The list is typed as Object, so getView casts each entry to OrderItem row by
 * row.
 */
package com.quaritia.festamo.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.OrderItem;
import com.quaritia.festamo.view.RemoteImageView;

import java.util.List;

/**
 * The product rows of one order. Every entry must be an OrderItem.
 */
public class OrderAdapter extends ArrayAdapter<Object> {

	final LayoutInflater mInflater;

	public OrderAdapter(Context context, List<Object> items) {
		// The list passed in becomes the adapter's backing data.
		super(context, R.layout.order_product_item, items);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.order_product_item, parent, false);
		}
		OrderItem item = (OrderItem) getItem(position);
		((RemoteImageView) view.findViewById(R.id.photo)).setRemoteImageUrl(item.photo);
		((TextView) view.findViewById(R.id.product_name)).setText(item.name);
		((TextView) view.findViewById(R.id.product_price)).setText(item.price);
		((TextView) view.findViewById(R.id.product_quantity)).setText(String.valueOf(item.quantity));
		((TextView) view.findViewById(R.id.product_subtotal)).setText(item.total);
		TextView size = (TextView) view.findViewById(R.id.product_size);
		String sizeValue = item.getSize();
		// Both branches set visibility because a recycled row may carry the state of an earlier
		// item; an empty size hides the line, and a size such as "M" is formatted through
		// order_product_size.
		if (TextUtils.isEmpty(sizeValue)) {
			size.setVisibility(View.GONE);
		} else {
			size.setVisibility(View.VISIBLE);
			size.setText(getContext().getString(R.string.order_product_size, sizeValue));
		}
		return view;
	}
}
