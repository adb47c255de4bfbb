/*
 * Shows favourite products, one FavItem per row, with a remove button that appears only in edit
 * mode. The favourites activity listens for remove clicks and finds the item through the button's
 * tag_object.
 */
package com.quaritia.festamo.activity.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.activity.MyFavActivity;
import com.quaritia.festamo.model.FavItem;
import com.quaritia.festamo.view.RemoteImageView;

import java.util.List;

public class FavAdapter extends ArrayAdapter<Object>{

	private final LayoutInflater layoutInflater;
	
	boolean isEdit;
	public FavAdapter(MyFavActivity activity, List<Object> items) {
		super(activity, -1, items);
		layoutInflater = LayoutInflater.from(activity);
	}
	
	
	/**
	 * Takes effect as rows are next bound, because notifyDataSetChanged is not called here.
	 */
	public void setEditMode(boolean isEdit){
		this.isEdit = isEdit;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MyFavActivity activity = (MyFavActivity) getContext();
		if(view == null) {
			view = layoutInflater.inflate(R.layout.product_fav_item, parent, false);
			ViewHolder viewHolder = new ViewHolder(activity, view);
			view.setTag(R.id.tag_view_holder, viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.tag_view_holder);
		// Items are stored as Object and read back as FavItem.
		FavItem item = (FavItem)getItem(position);
		viewHolder.update(item);
		// Set on every bind, so a recycled row follows the current mode.
		viewHolder.removeButton.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		view.setTag(R.id.tag_object, item);
		return view;
	}
	
	static class ViewHolder {
		RemoteImageView photo;
		TextView name;
		TextView price;
		TextView discount;
		View removeButton;
		
		public ViewHolder(MyFavActivity favsActivity, View view) {
			photo = (RemoteImageView) view.findViewById(R.id.photo);
			name = (TextView) view.findViewById(R.id.product_name);
			price = (TextView) view.findViewById(R.id.product_price);
			discount = (TextView) view.findViewById(R.id.product_discount);
			removeButton = view.findViewById(R.id.remove_button);
			removeButton.setOnClickListener(favsActivity);
		}
		
		public void update(FavItem item){
			name.setText(item.name);
			price.setText(item.price);
			photo.setRemoteImageUrl(item.thumb);
			// With a discount, the regular price is struck through. Without one, only the
			// strike-through bit is cleared, so a recycled row that showed a discount goes back to
			// plain text.
			if(!TextUtils.isEmpty(item.getDiscount())) {
				discount.setText(item.getDiscount());
				Paint paint = price.getPaint();
				paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				paint.setAntiAlias(true);
			} else {
				discount.setText("");
				price.setPaintFlags(price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}
			removeButton.setTag(R.id.tag_object, item);
		}
	}
}
