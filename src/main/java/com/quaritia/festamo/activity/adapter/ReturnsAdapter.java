/*
 * Shows a mixed list of returnable orders and ordered products, drawing each row with a holder
 * chosen from the item's class. getItemViewType and getView both map an item to a ViewType. For a
 * new row, that type's layout is inflated and createViewHolder makes the holder, which is kept in
 * the row tag. update then fills the holder, and the item is stored as the row's object tag.
 * Product rows need a ReturnsItemActivity as context, which handles the reasons button, and any
 * other item falls back to a text row.
 */
package com.quaritia.festamo.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.activity.ReturnsItemActivity;
import com.quaritia.festamo.model.Returns;
import com.quaritia.festamo.returns.ReturnsItemOptionsView;
import com.quaritia.festamo.view.RemoteImageView;

import java.util.List;

public class ReturnsAdapter extends ArrayAdapter<Object> {
	/**
	 * Ordinals serve as the view type ids, so the three constants match getViewTypeCount and a
	 * recycled row always has the layout and holder of its own type.
	 */
	private static enum ViewType {
		// sort_item is a plain text row with the name view that UnknownViewHolder fills.
		VIEW_TYPE_UNKNOWN(R.layout.sort_item, false),
		VIEW_TYPE_PRODUCT(R.layout.returns_product_item, true),
		VIEW_TYPE_ORDER(R.layout.returns_order_item, true);
		
		final int layoutResourceId;
		final boolean isSelectable;
		
		ViewType(int layoutResourceId, boolean isSelectable) {
			this.layoutResourceId = layoutResourceId;
			this.isSelectable = isSelectable;
		}
	}

	private LayoutInflater inflater;

	public ReturnsAdapter(Context context, List<Object> objects) {
		// The resource id given here is not used for drawing, because getView inflates the layout
		// of each item's type.
		super(context, R.layout.returns_order_item, objects);
		
		this.inflater = LayoutInflater.from(getContext());
	}
	
	@Override
	public int getItemViewType(int position) {
		return getItemViewTypeEnum(getItem(position)).ordinal();
	}
	
	@Override
	public int getViewTypeCount() {
		return ViewType.values().length;
	}
	
	/**
	 * An OrderProduct maps to VIEW_TYPE_PRODUCT (ordinal 1) and an Order to VIEW_TYPE_ORDER
	 * (ordinal 2), while null or any other object, such as a String, maps to VIEW_TYPE_UNKNOWN
	 * (ordinal 0).
	 */
	private static ViewType getItemViewTypeEnum(Object item) {
		ViewType itemViewType;
		if (item == null) {
			itemViewType = ViewType.VIEW_TYPE_UNKNOWN;
		}
		else if (item instanceof Returns.OrderProduct) {
			itemViewType = ViewType.VIEW_TYPE_PRODUCT;
		}
		else if (item instanceof Returns.Order) {
			itemViewType = ViewType.VIEW_TYPE_ORDER;
		}
		else {
			itemViewType = ViewType.VIEW_TYPE_UNKNOWN;
		}
		return itemViewType;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		ViewHolder viewHolder;
		boolean isNewView;
		Object item = getItem(position);
		
		ViewType viewType = getItemViewTypeEnum(item);
		
		if (rowView == null) {
			isNewView = true;
			rowView = this.inflater.inflate(viewType.layoutResourceId, parent, false);
			viewHolder = createViewHolder(viewType, getContext(), rowView);
			
			rowView.setTag(R.id.tag_view_holder, viewHolder);
		} else {
			isNewView = false;
			viewHolder = (ViewHolder)rowView.getTag(R.id.tag_view_holder);
		}
		
		viewHolder.update(item, isNewView);
		// This is set on every bind, so a recycled row always carries the item it now shows.
		rowView.setTag(R.id.tag_object, item);
		
		return rowView;
	}
	
	private static final ViewHolder createViewHolder(ViewType viewType, Context context, View rowView) {
		ViewHolder viewHolder = null;
		if (viewType == null) {
			viewHolder = new UnknownViewHolder(rowView);
		}
		else {
			switch (viewType) {
			case VIEW_TYPE_PRODUCT:
				viewHolder = new ItemViewHolder(context, rowView);
				break;
			case VIEW_TYPE_ORDER:
				viewHolder = new OrderViewHolder(context, rowView);
				break;
			case VIEW_TYPE_UNKNOWN:
			default:
				viewHolder = new UnknownViewHolder(rowView);
				break;
			}
		}
		return viewHolder;
	}
	
	private static interface ViewHolder {
		public void update(Object item, boolean isNew);
	}
	
	static class ItemViewHolder implements ViewHolder {
		ReturnsItemActivity mActivity;
		
		RemoteImageView photo;
		TextView name;
		TextView sku;
		TextView quantity;
		TextView size;
		
		View reasonsButton;
		ImageView checkbox;
		
		ReturnsItemOptionsView mOptionsView;
		
		public ItemViewHolder(Context context, View rowView) {
			// The context must be a ReturnsItemActivity or this cast throws; that activity
			// receives clicks on the reasons button.
			this.mActivity = (ReturnsItemActivity)context;
			
			this.photo = (RemoteImageView)rowView.findViewById(R.id.photo);
			this.name = (TextView)rowView.findViewById(R.id.product_name);
			this.sku = (TextView)rowView.findViewById(R.id.product_sku);
			this.quantity = (TextView)rowView.findViewById(R.id.product_quantity);
			this.size = (TextView)rowView.findViewById(R.id.product_size);
			this.reasonsButton = rowView.findViewById(R.id.reasons_button);
			this.reasonsButton.setOnClickListener(this.mActivity);

			this.checkbox = (ImageView)rowView.findViewById(R.id.checkbox);
			this.mOptionsView = (ReturnsItemOptionsView)rowView.findViewById(R.id.options_view);
		}
		
		public void update(Object rawItem, boolean isNew) {
			final Returns.OrderProduct item = (Returns.OrderProduct)rawItem;

			this.photo.setRemoteImageUrl(item.photo);
			this.name.setText(item.name);
			this.sku.setText(item.sku);
			this.quantity.setText(String.valueOf(item.quantity));
			// The activity reads this tag to learn which product's reasons button was pressed.
			this.reasonsButton.setTag(R.id.tag_object, item);
			
			// Checked products show the on image and the reasons button; unchecked ones hide the
			// button with GONE, so it takes no space.
			if (item.isChecked) {
				this.checkbox.setImageResource(R.drawable.btn_check_on_holo_light);
				
				this.reasonsButton.setVisibility(View.VISIBLE);
			}
			else {
				this.checkbox.setImageResource(R.drawable.btn_check_off_holo_light);
				
				this.reasonsButton.setVisibility(View.GONE);
			}
			
			this.mOptionsView.setProduct(item);
		}
	}
	
	static class OrderViewHolder implements ViewHolder{
		
		TextView id;
		TextView quantity;
		TextView total;
		TextView status;
		TextView date;
		
		public OrderViewHolder(Context context, View rowView) {
			this.id = (TextView)rowView.findViewById(R.id.order_id_text);
			this.quantity = (TextView)rowView.findViewById(R.id.order_quantity_text);
			this.total = (TextView)rowView.findViewById(R.id.order_total_text);
			this.status = (TextView)rowView.findViewById(R.id.order_status_text);
			this.date = (TextView)rowView.findViewById(R.id.order_date_text);
		}
		
		public void update(Object rawItem, boolean isNew) {
			// Only Order items reach this holder, because the view type is chosen from the item's
			// class.
			final Returns.Order item = (Returns.Order)rawItem;
			this.id.setText(item.orderId);
			this.quantity.setText(String.valueOf(item.quantity));
			this.total.setText(item.total);
			this.status.setText(item.status);
			this.date.setText(item.date);
		}
	}
	
	private static final class UnknownViewHolder implements ViewHolder {
		public TextView primary;
		
		public UnknownViewHolder(View rowView) {
			this.primary = (TextView)rowView.findViewById(R.id.name);
		}
		
		public void update(Object rawItem, boolean isNew) {
			// String.valueOf prints any object through toString and prints null as the text
			// "null".
			this.primary.setText(String.valueOf(rawItem));
		}
	}
}
