/*
 * Renders shopping-cart entries in a list, one row per ShoppingCart.Item, with a ViewHolder
 * caching each row's child views. The row, its remove button and its photo each carry the item
 * under tag_object. The shopping-cart activity is the click listener for the button and the photo,
 * so it can read which item was tapped from the clicked view.
 */
package com.quaritia.festamo.activity.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.activity.ShoppingCartListActivity;
import com.quaritia.festamo.model.ShoppingCart;
import com.quaritia.festamo.view.CartItemOptionsView;
import com.quaritia.festamo.view.RemoteImageView;

import java.util.List;

public class CartAdapter extends ArrayAdapter<Object>{

	ShoppingCartListActivity mActivity;
	final LayoutInflater inflater;
	public CartAdapter(ShoppingCartListActivity activity, List<Object> items) {
		// The -1 is never used as a layout, since getView inflates the row itself.
		super(activity,-1,items);
		mActivity = activity;
		inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null) {
			view = inflater.inflate(R.layout.product_cart_item, parent, false);
			ViewHolder viewHolder = new ViewHolder(mActivity, view);
			view.setTag(R.id.tag_view_holder, viewHolder);
		}
		// A reused row already holds its holder, so the findViewById lookups happen only when a
		// row is first inflated.
		ViewHolder viewHolder = (ViewHolder)view.getTag(R.id.tag_view_holder);
		// Items are stored as Object, but every entry is read back as a ShoppingCart.Item.
		ShoppingCart.Item item = (ShoppingCart.Item) getItem(position);
		view.setTag(R.id.tag_object, item);
		viewHolder.update(item);
		return view;
	}

	static class ViewHolder {
		RemoteImageView photo;
		TextView name;
		TextView price;
		TextView oldPrice;
		View oldPriceLayout;
		TextView stock;
		CartItemOptionsView options;
		TextView subtotal;
		TextView quantity;
		ImageView removeButton;
		
		
		public ViewHolder(ShoppingCartListActivity activity, View view) {
			photo = (RemoteImageView) view.findViewById(R.id.photo);
			name = (TextView) view.findViewById(R.id.product_name);
			price = (TextView) view.findViewById(R.id.product_price);
			oldPrice = (TextView) view.findViewById(R.id.product_oldprice);
			oldPriceLayout = view.findViewById(R.id.product_oldprice_layout);
			stock = (TextView) view.findViewById(R.id.product_stock);
			options = (CartItemOptionsView) view.findViewById(R.id.options_view);
			subtotal = (TextView) view.findViewById(R.id.product_subtotal);
			quantity = (TextView) view.findViewById(R.id.product_quantity);
			removeButton = (ImageView) view.findViewById(R.id.remove_button);
			removeButton.setOnClickListener(activity);
			photo.setOnClickListener(activity);
		}
		
		public void update(ShoppingCart.Item item){
			name.setText(item.name);
			price.setText(item.price);
			// When an item has no options, the options view is not updated.
			if(item.options != null) {
				options.setAllOption(item.options);
			}
			subtotal.setText(item.total);
			quantity.setText(String.valueOf(item.quantity));
			// Empty thumbnail strings are passed as null rather than as "".
			if(!TextUtils.isEmpty(item.thumb)) {
				photo.setRemoteImageUrl(item.thumb);
			} else {
				photo.setRemoteImageUrl(null);
			}
			removeButton.setTag(R.id.tag_object, item);
			photo.setTag(R.id.tag_object, item);
			
			// The stock label shows only when item.stock is false.
			if(item.stock) {
				stock.setVisibility(View.GONE);
			}else{
				stock.setVisibility(View.VISIBLE);
			}
			// The old price appears, struck through, only when one is given; otherwise its whole
			// layout is hidden, so a recycled row drops the previous item's old price.
			if(!TextUtils.isEmpty(item.oldprice)) {
				oldPriceLayout.setVisibility(View.VISIBLE);
				oldPrice.setText(item.oldprice);
				Paint paint = oldPrice.getPaint();
				paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				paint.setAntiAlias(true);
				
			} else {
				oldPriceLayout.setVisibility(View.GONE);
			}
		}
	}
}
