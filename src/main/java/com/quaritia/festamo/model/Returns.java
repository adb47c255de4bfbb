/*
 * Models a return request for one order, built from a JSON reply and passed between Android
 * components as a Parcelable. The JSON constructor reads the customer fields, the offered return
 * reasons, the ordered products, any reasons already chosen per product and an optional
 * return-info block. It then links them, so each product points at the shared reason list and at
 * its chosen reason. Each Parcelable nested type reads a Parcel in exactly the order its
 * writeToParcel writes; Order is a JSON-only holder.
 */
package com.quaritia.festamo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Returns implements Parcelable {
	public String orderId;
	public String firstName;
	public String lastName;
	public String telephone;
	public String email;
	/**
	 * Package-private; callers reach it through getProducts, which returns this list itself.
	 */
	List<OrderProduct> products = new ArrayList<Returns.OrderProduct>();
	public List<Reason> returnReasons = new ArrayList<Returns.Reason>();
	public ReturnInfo returnInfo;
	
	/**
	 * Fields are read in the order writeToParcel writes them; changing one side alone shifts every
	 * later value.
	 */
	private Returns(Parcel in) {
		orderId = in.readString();
		firstName = in.readString();
		lastName = in.readString();
		telephone = in.readString();
		email = in.readString();
		
		if (products == null) {
			products = new ArrayList<Returns.OrderProduct>();
		}
		// After unparceling, each OrderProduct holds its own reasons list read from the parcel
		// rather than sharing this one.
		in.readTypedList(products, OrderProduct.CREATOR);
		
		if (returnReasons == null) {
			returnReasons = new ArrayList<Returns.Reason>();
		}
		in.readTypedList(returnReasons, Reason.CREATOR);
		
		returnInfo = in.readParcelable(ReturnInfo.class.getClassLoader());
	}
	
	public Returns(JSONObject obj) {
		orderId = obj.optString("order_id");
		firstName = obj.optString("firstname");
		lastName = obj.optString("lastname");
		telephone = obj.optString("telephone");
		email = obj.optString("email");
		
		JSONArray arr = obj.optJSONArray("return_reasons");
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				returnReasons.add(new Reason(arr.optJSONObject(i)));
			}
		}

		arr = obj.optJSONArray("orderProduct");
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				OrderProduct p = new OrderProduct(arr.optJSONObject(i));
				// Every product gets this same list instance, so a Reason's isChecked set through
				// one product is seen through all of them.
				p.setReturnReasons(returnReasons);
				products.add(p);
			}
		}
		
		// Maps a product id, as a string key, to the reason already chosen:
		// {"12":{"return_reason_id":"1,3","quantity":2}} checks the product whose order_product_id
		// is 12 and gives it reasonIds ["1","3"] and quantity 2.
		JSONObject productReasons =  obj.optJSONObject("product_reasons");
		if (productReasons != null) {
			Iterator<String> iterator = productReasons.keys();
			while(iterator.hasNext()) {
				String key = iterator.next();
				// A key that is not a decimal integer throws NumberFormatException out of the
				// constructor.
				int pid = Integer.parseInt(key);
				ProductReason reason = new ProductReason(productReasons.optJSONObject(key));
				reason.productId = pid;
				// Every product with a matching id gets the same ProductReason instance; a key
				// matching no product leaves the reason unattached.
				for (OrderProduct p : products) {
					if (pid == p.productId) {
						p.isChecked = true;
						p.returnReason = reason;
					}
				}
			}
		}
		
		JSONObject newReturnInfo = obj.optJSONObject("newReturnInfo");
		if (newReturnInfo != null) {
			// Stays null when the reply has no newReturnInfo object.
			returnInfo = new ReturnInfo(newReturnInfo);
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(orderId);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(telephone);
		dest.writeString(email);
		dest.writeTypedList(products);
		dest.writeTypedList(returnReasons);
		dest.writeParcelable(returnInfo, flags);
	}
	
	public static final Parcelable.Creator<Returns> CREATOR = new Parcelable.Creator<Returns>() {

		@Override
		public Returns createFromParcel(Parcel source) {
			return new Returns(source);
		}

		@Override
		public Returns[] newArray(int size) {
			return new Returns[size];
		}
	};
	
	public List<OrderProduct> getProducts() {
		return products;
	}
	
	/**
	 * The reason chosen for one ordered product: the reason ids that apply, how many units, and a
	 * free-text defect detail.
	 */
	public static class ProductReason implements Parcelable {
		public int productId;
		public int quantity;
		public List<String> reasonIds;
		public String defectDetail;
		
		/**
		 * reasonIds is null in this fresh object, so a list is created before readStringList fills
		 * it.
		 */
		private ProductReason(Parcel in) {
			productId = in.readInt();
			
			if (reasonIds == null) {
				reasonIds = new ArrayList<String>();
			}
			in.readStringList(reasonIds);
			defectDetail = in.readString();
			quantity = in.readInt();
		}
		
		/**
		 * Leaves every field at its default, reasonIds and defectDetail null; reached only through
		 * newReason.
		 */
		private ProductReason() {
			
		}
		
		public ProductReason(JSONObject obj) {
			defectDetail = obj.optString("defect_detail");
			reasonIds = new ArrayList<String>();
			String reasonIdsStr = obj.optString("return_reason_id");
			// optString yields an empty string for a missing key, which splits to a one-element
			// list holding an empty string; "1,3" splits to ["1","3"].
			if (reasonIdsStr != null) {
				// Arrays.asList gives a fixed-size list, so add or remove on reasonIds throws
				// until the field is replaced.
				reasonIds = Arrays.asList(reasonIdsStr.split(","));
			}
			// productId is not in this object; the Returns constructor sets it from the map key.
			quantity = obj.optInt("quantity");
		}
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(productId);
			dest.writeStringList(reasonIds);
			dest.writeString(defectDetail);
			dest.writeInt(quantity);
		}
		
		public static final Parcelable.Creator<ProductReason> CREATOR = new Parcelable.Creator<ProductReason>() {

			@Override
			public ProductReason createFromParcel(Parcel source) {
				return new ProductReason(source);
			}

			@Override
			public ProductReason[] newArray(int size) {
				return new ProductReason[size];
			}
		};
		
		/**
		 * Gives callers an empty reason to fill in, since the no-argument constructor is private.
		 */
		public static ProductReason newReason() {
			return new ProductReason();
		}
	}
	
	/**
	 * One ordered product offered for return, with its options, the reasons it may use and, once
	 * chosen, its ProductReason and checked state.
	 */
	public static class OrderProduct implements Parcelable {
		public int productId;
		public String sku;
		public String name;
		public String model;
		public int quantity;
		public String price;
		public String photo;
		
		public List<ItemOption> options;
		List<Reason> reasons;
		
		public boolean isChecked;
		public ProductReason returnReason;
		
		public OrderProduct(JSONObject obj) {
			// productId holds order_product_id, the value product_reasons keys are matched
			// against.
			productId = obj.optInt("order_product_id");
			sku = obj.optString("sku");
			name = obj.optString("name");
			model = obj.optString("model");
			quantity = obj.optInt("quantity");
			price = obj.optString("price");
			photo = obj.optString("image");
			
			// options is non-null after this constructor, empty when the option array is absent.
			options = new ArrayList<Returns.ItemOption>();
			JSONArray arr = obj.optJSONArray("option");
			if (arr != null) {
				for (int i = 0; i < arr.length(); i++) {
					options.add(new ItemOption(arr.optJSONObject(i)));
				}
			}
		}
		
		/**
		 * Reads in writeToParcel's order; isChecked travels as 1 or 0, and options and reasons
		 * start null here, so lists are made before readTypedList fills them.
		 */
		private OrderProduct(Parcel in) {
			productId = in.readInt();
			sku = in.readString();
			name = in.readString();
			model = in.readString();
			quantity = in.readInt();
			price = in.readString();
			photo = in.readString();
			isChecked = in.readInt() == 1;
			
			if (options == null) {
				options = new ArrayList<Returns.ItemOption>();
			}
			in.readTypedList(options, ItemOption.CREATOR);
			
			if (reasons == null) {
				reasons = new ArrayList<Returns.Reason>();
			}
			in.readTypedList(reasons, Reason.CREATOR);
			
			returnReason = in.readParcelable(ProductReason.class.getClassLoader());
		}
		
		/**
		 * Stores the caller's list without copying, so later changes to it show here.
		 */
		public void setReturnReasons(List<Reason> list) {
			this.reasons = list;
		}
		
		/**
		 * Null for a product built from JSON until setReturnReasons is called.
		 */
		public List<Reason> getAllReasons() {
			return reasons;
		}
		
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(productId);
			dest.writeString(sku);
			dest.writeString(name);
			dest.writeString(model);
			dest.writeInt(quantity);
			dest.writeString(price);
			dest.writeString(photo);
			dest.writeInt(isChecked ? 1: 0);
			
			dest.writeTypedList(options);
			dest.writeTypedList(reasons);
			dest.writeParcelable(returnReason, flags);
			
		}
		
		public static final Parcelable.Creator<OrderProduct> CREATOR = new Parcelable.Creator<OrderProduct>() {

			@Override
			public OrderProduct createFromParcel(Parcel source) {
				return new OrderProduct(source);
			}

			@Override
			public OrderProduct[] newArray(int size) {
				return new OrderProduct[size];
			}
		};
	}
	
	/**
	 * One selectable return reason; isChecked is false after JSON parsing and survives parceling
	 * as 1 or 0.
	 */
	public static class Reason implements Parcelable {
		public String reasonId;
		public String name;
		
		public boolean isChecked;
		
		public Reason(JSONObject obj) {
			reasonId = obj.optString("return_reason_id");
			name = obj.optString("name");
		}
		
		private Reason(Parcel in) {
			reasonId = in.readString();
			name = in.readString();
			isChecked = in.readInt() == 1;
		}
		
		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(reasonId);
			dest.writeString(name);
			dest.writeInt(isChecked ? 1 : 0);
		}
		
		public static final Parcelable.Creator<Reason> CREATOR = new Parcelable.Creator<Reason>() {

			@Override
			public Reason createFromParcel(Parcel source) {
				return new Reason(source);
			}

			@Override
			public Reason[] newArray(int size) {
				return new Reason[size];
			}
		};
	}
	
	/**
	 * One chosen option of a product; ShoppingCart reuses this class for its items.
	 */
	public static class ItemOption implements Parcelable {
		public int id;
		public String name;
		public String value;
		public String all;
		
		
		private ItemOption(Parcel in) {
			id = in.readInt();
			name = in.readString();
			value = in.readString();
			all = in.readString();
		}
		
		public ItemOption(JSONObject obj) {
			id = obj.optInt("option_id");
			name = obj.optString("option_name");
			value = obj.optString("option_value");
			all = obj.optString("option_all");
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(id);
			dest.writeString(name);
			dest.writeString(value);
			dest.writeString(all);
		}
		
		public static final Parcelable.Creator<ItemOption> CREATOR = new Parcelable.Creator<ItemOption>() {

			@Override
			public ItemOption createFromParcel(Parcel source) {
				return new ItemOption(source);
			}

			@Override
			public ItemOption[] newArray(int size) {
				return new ItemOption[size];
			}
		};
	}
	
	/**
	 * Contact and bank details plus a comment for a return, all strings; the bank fields' JSON
	 * keys carry a return_ prefix.
	 */
	public static class ReturnInfo implements Parcelable {
		public String orderId;
		public String firstName;
		public String lastName;
		public String email;
		public String telephone;
		public String owner;
		public String account;
		public String bank;
		public String iban;
		public String bic;
		public String comment;
		
		
		
		
		/**
		 * Reads the eleven strings in the exact order writeToParcel writes them.
		 */
		private ReturnInfo(Parcel in) {
			orderId= in.readString();
			firstName= in.readString();
			lastName= in.readString();
			 email= in.readString();
			 telephone= in.readString();
			 owner= in.readString();
			 account= in.readString();
			 bank= in.readString();
			 iban= in.readString();
			 bic= in.readString();
			 comment= in.readString();
		};
		
		@Override
		public int describeContents() {
			return 0;
		}
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(orderId);
			dest.writeString(firstName);
			dest.writeString(lastName);
			dest.writeString(email);
			dest.writeString(telephone);
			dest.writeString(owner);
			dest.writeString(account);
			dest.writeString(bank);
			dest.writeString(iban);
			dest.writeString(bic);
			dest.writeString(comment);
		}
		
		public static final Parcelable.Creator<ReturnInfo> CREATOR = new Parcelable.Creator<ReturnInfo>() {

			@Override
			public ReturnInfo createFromParcel(Parcel source) {
				return new ReturnInfo(source);
			}

			@Override
			public ReturnInfo[] newArray(int size) {
				return new ReturnInfo[size];
			}
		};
		
		public ReturnInfo(JSONObject obj) {
			orderId= obj.optString("order_id");
			firstName= obj.optString("firstname");
			lastName= obj.optString("lastname");;
			 email= obj.optString("email");
			 telephone= obj.optString("telephone");
			 owner= obj.optString("return_owner");
			 account= obj.optString("return_account");
			 bank= obj.optString("return_bank");
			 iban= obj.optString("return_iban");
			 bic= obj.optString("return_bic");
			 comment= obj.optString("comment");
		}
	}
	
	/**
	 * One entry of ReturnsList, read from JSON only and, unlike the other nested types, not
	 * Parcelable.
	 */
	public static class Order {
		public String orderId;
		public String status;
		public String date;
		public int quantity;
		public String total;
		
		public Order(JSONObject obj) {
			orderId = obj.optString("order_id");
			status = obj.optString("status");
			date= obj.optString("date_added");
			quantity = obj.optInt("quantity");
			total = obj.optString("total");
		}
	}
	
}
