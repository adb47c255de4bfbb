/*
 * Turns one order record from a JSON response into plain fields plus lists of OrderItem and Total,
 * and draws it as a list row whose layout depends on the type given at construction. getView picks
 * a create method from that type. Each create method reuses the recycled view only when its tag
 * matches its own layout, then a bind method copies the text fields into it. Parcelling carries
 * only orderId, status, date, quantity and total, in one fixed order that writeToParcel and the
 * private parcel constructor share.
 */
package com.quaritia.festamo.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Order implements Parcelable {

	/**
	 * Values for mType; only NORMAL and RETURNS select a row layout in getView.
	 */
	public static final int ORDER_TYPE_NORMAL = 1;
	public static final int ORDER_TYPE_RETURNS = 2;
	public static final int ORDER_TYPE_CHECKOUT = 3;

	public String orderId;
	public String status;
	public String date;
	public int quantity;
	public String total;
	public String shippingAddress;
	public String shippingMethod;
	public String paymentAddress;
	public String paymentMethod;
	public List<OrderItem> products = new ArrayList<OrderItem>();
	public List<Total> totals = new ArrayList<Total>();

	/**
	 * Set by the JSON constructor and read only by getView; an order rebuilt from a parcel keeps
	 * this default.
	 */
	private int mType = ORDER_TYPE_NORMAL;

	/**
	 * A missing key falls back to the optString and optInt defaults instead of throwing, and an
	 * absent "products" or "totals" array leaves that list empty.
	 */
	public Order(int type, JSONObject json) {
		mType = type;
		orderId = json.optString("order_id");
		status = json.optString("status");
		date = json.optString("date_added");
		quantity = json.optInt("quantity");
		total = json.optString("total");
		shippingAddress = json.optString("shipping_address");
		shippingMethod = json.optString("shipping_method");
		paymentAddress = json.optString("payment_address");
		paymentMethod = json.optString("payment_method");

		JSONArray items = json.optJSONArray("products");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				products.add(new OrderItem(items.optJSONObject(i)));
			}
		}

		items = json.optJSONArray("totals");
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				totals.add(new Total(items.optJSONObject(i)));
			}
		}
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes; the product and total lists stay empty and
	 * the type stays NORMAL.
	 */
	private Order(Parcel in) {
		orderId = in.readString();
		status = in.readString();
		date = in.readString();
		quantity = in.readInt();
		total = in.readString();
	}
	
	/**
	 * For any other type, ORDER_TYPE_CHECKOUT included, no case matches and null is returned.
	 */
	public View getView(Context context, View convertView, ImageLoader loader){
		View v = null;
		switch(mType){
		case ORDER_TYPE_NORMAL:
			v = createNormalItem(context, convertView, loader);
			break;
		case ORDER_TYPE_RETURNS:
			v = createReturnsItem(context, convertView, loader);
			break;
		}
		return v;
	}
	
	/**
	 * Mark which layout a row was inflated from, so a recycled row of the other layout is never
	 * bound with view ids it lacks.
	 */
	static final String TAG_NORMAL = "order";
	static final String TAG_RETURNS = "returns";
	
	private View createNormalItem(Context context, View convertView, ImageLoader loader){
		View v = convertView;
		// A recycled view is reused only when its tag says it came from order_item; otherwise a
		// fresh row is inflated and tagged.
		if (v == null || !TAG_NORMAL.equals(v.getTag())){
			v = View.inflate(context, R.layout.order_item, null);
			v.setTag(TAG_NORMAL);
		}
		bindNormalItem(v);
		return v;
	}
	
	private View createReturnsItem(Context context, View convertView, ImageLoader loader){
		View v = convertView;
		if (v == null || !TAG_RETURNS.equals(v.getTag())){
			v = View.inflate(context, R.layout.order_returns_item, null);
			v.setTag(TAG_RETURNS);
		}
		bindReturnsItem(v);
		return v;
	}
	
	private void bindNormalItem(View v){
		TextView orderIdText = (TextView)v.findViewById(R.id.order_id_text);
		TextView totalText = (TextView)v.findViewById(R.id.order_total_text);
		TextView statusText = (TextView)v.findViewById(R.id.order_status_text);
		TextView dateText = (TextView)v.findViewById(R.id.order_date_text);
		
		orderIdText.setText(orderId);
		totalText.setText(total);
		statusText.setText(status);
		dateText.setText(date);
	}
	
	private void bindReturnsItem(View v){
		TextView orderIdText = (TextView)v.findViewById(R.id.order_id_text);
		TextView quantityText = (TextView)v.findViewById(R.id.order_quantity_text);
		TextView totalText = (TextView)v.findViewById(R.id.order_total_text);
		TextView statusText = (TextView)v.findViewById(R.id.order_status_text);
		TextView dateText = (TextView)v.findViewById(R.id.order_date_text);
		
		orderIdText.setText(orderId);
		// String.valueOf is needed here because setText(int) would treat the quantity as a string
		// resource id.
		quantityText.setText(String.valueOf(quantity));
		totalText.setText(total);
		statusText.setText(status);
		dateText.setText(date);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This sequence is the parcel format; the private constructor must read the same sequence,
		// so a new field has to be added to both in the same place.
		dest.writeString(orderId);
		dest.writeString(status);
		dest.writeString(date);
		dest.writeInt(quantity);
		dest.writeString(total);
	}
	
	public static final Parcelable.Creator<Order> CREATOR
			= new Parcelable.Creator<Order>() {
		@Override
		public Order createFromParcel(Parcel source) {
			return new Order(source);
		}

		@Override
		public Order[] newArray(int size) {
			return new Order[size];
		}
	};
	
	/**
	 * One labelled line of an order's totals, with sort taken from "sort_order"; its parcel form
	 * is title, text, then sort.
	 */
	public static class Total implements Parcelable {
		
		public String title;
		public String text;
		public int sort;
		
		public Total(JSONObject json){
			title = json.optString("title");
			text = json.optString("text");
			sort = json.optInt("sort_order");
		}
		
		private Total(Parcel in){
			title = in.readString();
			text = in.readString();
			sort = in.readInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(title);
			dest.writeString(text);
			dest.writeInt(sort);
		}
		
		public static final Parcelable.Creator<Total> CREATOR
				= new Parcelable.Creator<Total>() {
			@Override
			public Total createFromParcel(Parcel source) {
				return new Total(source);
			}

			@Override
			public Total[] newArray(int size) {
				return new Total[size];
			}
		};
	}


}
