/*
 * Models the server's shopping cart: items, price totals, a status with notice, and checkout
 * fields (address, payment, order, payment method number) that the JSON constructor leaves unset.
 * It moves between Android components as a Parcelable whose parcel carries items, totals, count
 * and the checkout fields but not status or notice. The total lookups scan the totals list by
 * code, and getAllItems hands out a copy of the item list.
 */
package com.quaritia.festamo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.quaritia.festamo.model.Returns.ItemOption;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCart implements Parcelable {
	List<Item> allItems;
	List<Total> totals;
	public int count;
	
	public Address shippingAddress;
	public PaymentMethod payment;
	public Order order;
	public int paymentMethod;
	
	String status;
	String notice;
	
	/**
	 * Reads items, totals, count, address, order, payment method number, payment in
	 * writeToParcel's order; status and notice stay null, so a rebuilt cart's hasError is false
	 * and getNotice null.
	 */
	private ShoppingCart(Parcel in) {
		if (allItems == null) {
			allItems = new ArrayList<Item>();
		}
		in.readTypedList(allItems, Item.CREATOR);
		
		if (totals == null) {
			totals = new ArrayList<Total>();
		}
		in.readTypedList(totals, Total.CREATOR);
		
		this.count = in.readInt();
		
		// Each Parcelable field is restored with its own class loader; a null written field comes
		// back null.
		shippingAddress = in.readParcelable(Address.class.getClassLoader());
		order = in.readParcelable(Order.class.getClassLoader());
		
		paymentMethod = in.readInt();
		payment = in.readParcelable(PaymentMethod.class.getClassLoader());
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(allItems);
		dest.writeTypedList(totals);
		dest.writeInt(count);
		
		dest.writeParcelable(shippingAddress, flags);
		dest.writeParcelable(order, flags);
		
		dest.writeInt(paymentMethod);
		dest.writeParcelable(payment, flags);
	}
	
	/**
	 * count is required: getInt throws JSONException when it is missing or not a number, while
	 * absent products or totals just leave empty lists.
	 */
	public ShoppingCart(JSONObject obj) throws JSONException {
		count = obj.getInt("count");
		
		allItems = new ArrayList<ShoppingCart.Item>();
		JSONArray arr = obj.optJSONArray("products");
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				// getJSONObject throws if an element is not an object, failing the whole cart.
				allItems.add(new Item(arr.getJSONObject(i)));
			}
		}
		
		totals = new ArrayList<ShoppingCart.Total>();
		arr = obj.optJSONArray("totals");
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				totals.add(new Total(arr.getJSONObject(i)));
			}
		}
		
		status = obj.optString("status");
		notice = obj.optString("notice");
	}

	/**
	 * One cart line; it extends AbsProduct and reuses Returns.ItemOption for its chosen options.
	 */
	public static class Item extends AbsProduct implements Parcelable {
		
		public int productId;
		public String thumb;
		public String key;
		public String sku;
		public String name;
		public boolean stock = true; // false when out of stock
		public int wish;
		public int quantity;
		public String price;
		public String oldprice;
		public String saveprice;
		public String promotionalPrice;
		public String total;
		
		public List<ItemOption> options;
		
		public Item(JSONObject obj) {
			productId = obj.optInt("product_id");
			key = obj.optString("key");
			thumb = obj.optString("thumb");
			sku = obj.optString("sku");
			name = obj.optString("name");
			// optBoolean defaults to false, so a reply without stock marks the item out of stock
			// despite the field's true initializer.
			stock = obj.optBoolean("stock");
			wish = obj.optInt("wish");
			quantity = obj.optInt("quantity");
			price = obj.optString("price");
			oldprice = obj.optString("oldprice");
			saveprice = obj.optString("saveprice");
			promotionalPrice = obj.optString("promotional_price");
			total = obj.optString("total");
			
			options = new ArrayList<ItemOption>();
			JSONArray arr = obj.optJSONArray("option");
			if (arr != null) {
				for (int i = 0; i < arr.length(); i++) {
					options.add(new ItemOption(arr.optJSONObject(i)));
				}
			}
		}
		
		/**
		 * thumb is read twice, mirroring the two writes in writeToParcel; the second read repeats
		 * the first value, and dropping either side alone would shift every later field.
		 */
		private Item(Parcel in) {
			productId = in.readInt();
			thumb = in.readString();
			key = in.readString();
			thumb = in.readString();
			sku = in.readString();
			name = in.readString();
			stock = in.readInt() == 1;
			wish = in.readInt();
			quantity = in.readInt();
			price = in.readString();
			oldprice = in.readString();
			saveprice = in.readString();
			promotionalPrice = in.readString();
			total = in.readString();
			
			if (options == null) {
				options = new ArrayList<ItemOption>();
			}
			in.readTypedList(options, ItemOption.CREATOR);
		}
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(productId);
			dest.writeString(thumb);
			dest.writeString(key);
			dest.writeString(thumb);
			dest.writeString(sku);
			dest.writeString(name);
			dest.writeInt(stock ? 1: 0);
			dest.writeInt(wish);
			dest.writeInt(quantity);
			dest.writeString(price);
			dest.writeString(oldprice);
			dest.writeString(saveprice);
			dest.writeString(promotionalPrice);
			dest.writeString(total);
			dest.writeTypedList(options);
		}
		
		public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<ShoppingCart.Item>() {

			@Override
			public Item createFromParcel(Parcel source) {
				return new Item(source);
			}

			@Override
			public Item[] newArray(int size) {
				return new Item[size];
			}
			
		};
	}
	
	/**
	 * One priced line of the cart summary, found by code such as sub_total, shipping or total;
	 * text and value are kept as strings.
	 */
	public static class Total implements Parcelable {
		public String code;
		public String title;
		public String text;
		public String value;
		public int sortOrder;
		
		public Total(JSONObject obj) {
			code = obj.optString("code");
			title = obj.optString("title");
			text = obj.optString("text");
			value = obj.optString("value");
			sortOrder = obj.optInt("sort_order");
		}
		
		private Total(Parcel in) {
			code = in.readString();
			title = in.readString();
			text = in.readString();
			value = in.readString();
			sortOrder = in.readInt();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(code);
			dest.writeString(title);
			dest.writeString(text);
			dest.writeString(value);
			dest.writeInt(sortOrder);
			
		}
		
		public static final Parcelable.Creator<Total> CREATOR = new Parcelable.Creator<ShoppingCart.Total>() {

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
	
	
	/**
	 * True only for status "error"; a missing status reads as an empty string and gives false.
	 */
	public boolean hasError() {
		return "error".equals(status);
	}

	public String getNotice() {
		return notice;
	}
	
	/**
	 * Returns a new list each call, so adding or removing entries leaves the cart unchanged,
	 * though the Item objects are shared.
	 */
	public List<Item> getAllItems() {
		return new ArrayList<ShoppingCart.Item>(allItems);
	}
	
	/**
	 * Replaces the list reference; the lookups below then search the new list.
	 */
	public void setTotals(List<Total> list) {
		totals = list;
	}

	/**
	 * Returns the stored list itself, so edits to it change the cart.
	 */
	public List<Total> getTotals() {
		return totals;
	}
	
	/**
	 * Returns the first Total whose code is sub_total, or null when none matches; getTotal and
	 * getShippingTotal work the same way for total and shipping.
	 */
	public Total getSubTotal() {
		for (Total t : totals) {
			if ("sub_total".equals(t.code)) {
				return t;
			}
		}
		
		return null;
	}
	
	public Total getTotal() {
		for (Total t : totals) {
			if ("total".equals(t.code)) {
				return t;
			}
		}
		
		return null;
	}
	
	public Total getShippingTotal() {
		for (Total t : totals) {
			if ("shipping".equals(t.code)) {
				return t;
			}
		}
		
		return null;
	}
	
	public String getPaymentCode() {
		return payment != null ? payment.code : null;
	}
	
	/**
	 * True only when a payment is set and its code is cheque_new.
	 */
	public boolean isKaufPay() {
		return payment != null ? "cheque_new".equals(payment.code) : false;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<ShoppingCart> CREATOR = new Parcelable.Creator<ShoppingCart>() {

		@Override
		public ShoppingCart createFromParcel(Parcel source) {
			return new ShoppingCart(source);
		}

		@Override
		public ShoppingCart[] newArray(int size) {
			return new ShoppingCart[size];
		}
	};
	
}
