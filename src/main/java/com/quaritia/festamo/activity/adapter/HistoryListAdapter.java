/*
 * Lists recently viewed products, one HistoryItem per row, caching child views in a Holder kept as
 * the row's plain tag. Each bind fills the name, price, discount, rating, view count and photo,
 * and shows the delete button only in edit mode. The history activity listens for delete clicks
 * and reads the item from the button's tag_object.
 */
package com.quaritia.festamo.activity.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.activity.MyHistoryActivity;
import com.quaritia.festamo.model.HistoryItem;
import com.quaritia.festamo.view.RemoteImageView;

import java.util.List;

public class HistoryListAdapter extends ArrayAdapter<HistoryItem> {

	static final int layout = R.layout.product_history_item;
	boolean isEditMode = false;
	
	protected final LayoutInflater inflater;
	public HistoryListAdapter(MyHistoryActivity context, List<HistoryItem> objects) {
		// The layout is also passed to the base class, though getView inflates it itself.
		super(context, layout, objects);
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Rows pick up the new mode when they are next bound; nothing is refreshed here.
	 */
	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null) {
			// The context is the history activity given to the constructor, and it serves as the
			// delete listener.
			MyHistoryActivity activity = (MyHistoryActivity) getContext();
			view = inflater.inflate(layout,parent,false);
			Holder holder = new Holder(activity, view);
			view.setTag(holder);
		}
		HistoryItem item = getItem(position);
		Holder holder = (Holder) view.getTag();
		holder.update(item, isEditMode);
		
		return view;
		
	}
	
	static class Holder {
		RemoteImageView photo;
		TextView name;
		TextView price;
		TextView discount;
		RatingBar rating;
		TextView viewed;
		View deleteButton;

		public Holder(MyHistoryActivity activity, View view) {
			photo = (RemoteImageView) view.findViewById(R.id.photo);
			name = (TextView) view.findViewById(R.id.product_name);
			price = (TextView) view.findViewById(R.id.product_price);
			discount = (TextView) view.findViewById(R.id.product_discount);
			rating = (RatingBar) view.findViewById(R.id.ratingbar);
			viewed = (TextView) view.findViewById(R.id.product_viewed_num);
			deleteButton = view.findViewById(R.id.delete_button);
			deleteButton.setOnClickListener(activity);
		}
		
		public void update(HistoryItem item,boolean isEdit){
			name.setText(item.name);
			price.setText(item.price);
			// With a discount, the price is struck through. Otherwise only the strike-through bit
			// is cleared, so a reused row loses an earlier strike.
			if(!TextUtils.isEmpty(item.getDiscount())) {
				discount.setText(item.getDiscount());
				Paint paint = price.getPaint();
				paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				paint.setAntiAlias(true);
			} else {
				discount.setText("");
				price.setPaintFlags(price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			}
			rating.setRating(item.rating);
			// A count of 12 is shown as "(12)".
			viewed.setText("("+item.viewed+")");
			if(!TextUtils.isEmpty(item.thumb)) {
				photo.setRemoteImageUrl(item.thumb);
			} else {
				// The loader shows its placeholder for no address and drops the earlier photo.
				photo.setRemoteImageUrl(null);
			}
			deleteButton.setTag(R.id.tag_object, item);
			// Applied on each bind, so recycled rows follow the edit mode.
			deleteButton.setVisibility(isEdit ? View.VISIBLE : View.GONE);
		}
	}
}
