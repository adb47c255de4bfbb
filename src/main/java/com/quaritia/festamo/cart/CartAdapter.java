/*
 * Binds each cart item to one row of the checkout list. getView inflates a row only when no
 * recycled view is passed in, builds a ViewHolder once for that row and keeps it under a tag, then
 * on every call tags the row with the current item and lets the holder fill in the fields. Each
 * row's photo sends its clicks to the owning CartFragment, and the item is also tagged onto the
 * photo so that listener can tell which item was tapped.
 */
package com.quaritia.festamo.cart;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.ShoppingCart;
import com.quaritia.festamo.view.RemoteImageView;

import java.util.List;

public class CartAdapter extends ArrayAdapter<ShoppingCart.Item> {
	/**
	 * Made once from the adapter's context and reused for every new row.
	 */
	final LayoutInflater layoutInflater;
	private CartFragment fragment;

	public CartAdapter(Context context, CartFragment cartFragment,
			List<ShoppingCart.Item> items) {
		super(context, R.layout.product_chekout_item, items);
		layoutInflater = LayoutInflater.from(context);
		fragment = cartFragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = layoutInflater.inflate(R.layout.product_chekout_item,
					parent, false);
			ViewHolder newHolder = new ViewHolder(fragment, view);
			view.setTag(R.id.tag_view_holder, newHolder);
		}
		// A recycled convertView already carries its holder, so the findViewById lookups in the
		// ViewHolder constructor run only once per row.
		ViewHolder holder = (ViewHolder) view
				.getTag(R.id.tag_view_holder);
		ShoppingCart.Item item = getItem(position);
		// Re-tagged on every bind because a recycled row may have shown a different item before.
		view.setTag(R.id.tag_object, item);
		holder.update(item);
		return view;
	}
	static class ViewHolder {
		RemoteImageView photo;
		TextView name;
		TextView price;
		TextView oldPrice;
		View oldPriceLayout;
		TextView subtotal;
		TextView quantity;

		public ViewHolder(CartFragment fragment, View view) {
			photo = (RemoteImageView) view.findViewById(R.id.photo);
			name = (TextView) view.findViewById(R.id.product_name);
			price = (TextView) view.findViewById(R.id.product_price);
			oldPrice = (TextView) view.findViewById(R.id.product_oldprice);
			oldPriceLayout = view
					.findViewById(R.id.product_oldprice_layout);
			subtotal = (TextView) view.findViewById(R.id.product_subtotal);
			quantity = (TextView) view.findViewById(R.id.product_quantity);
			photo.setOnClickListener(fragment);
		}

		public void update(ShoppingCart.Item item) {
			name.setText(item.name);
			price.setText(item.price);
			subtotal.setText(item.total);
			quantity.setText(String.valueOf(item.quantity));
			if (!TextUtils.isEmpty(item.thumb)) {
				photo.setRemoteImageUrl(item.thumb);
			} else {
				// An empty thumb still makes a call, with null, so the photo is not left with the
				// URL of the item this row showed before.
				photo.setRemoteImageUrl(null);
			}
			photo.setTag(R.id.tag_object, item);
			if (!TextUtils.isEmpty(item.oldprice)) {
				oldPriceLayout.setVisibility(View.VISIBLE);
				oldPrice.setText(item.oldprice);

				Paint paint = oldPrice.getPaint();
				// setFlags replaces all paint flags with strike-through alone, which is why
				// anti-aliasing has to be switched back on right after.
				paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				paint.setAntiAlias(true);
			} else {
				// GONE rather than INVISIBLE, so items without an old price take no space for it.
				oldPriceLayout.setVisibility(View.GONE);
			}
		}
	}
}
