/*
 * Full detail of one product: prices, attributes, selectable options, photos, same-style products
 * and two banner lists. Options keep only the values of the option named "Size", as Size entries
 * that can draw themselves as circles with enabled, disabled and checked states. getSpecialPrice
 * prefers the promotional price over the special one. Parcelling carries the scalar fields, the
 * active flag and the options with their sizes, in one fixed order per class; photos, styles,
 * banners and the image flags come only from JSON.
 */
package com.quaritia.festamo.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritia.festamo.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetail implements Parcelable {
	
	static final int CUSTOM_MODE_REQUEST = 1;
	
	public static final String OPTION_BUST = "bust";
	public static final String OPTION_WAIST = "waist";
	public static final String OPTION_HIPS = "hips";
	public static final String OPTION_SHOULDER = "shoulder";
	public static final String OPTION_HOLLOW_TO_HEM = "hollow to hem";
	
	public int productId;
	public String name;
	public String positions;
	public String price;
	/**
	 * Package-private; outside callers get the chosen one of these two through getSpecialPrice.
	 */
	String special;
	String promotionalPrice;
	public int wish;
	public String sku;
	public String hemline;
	public String fabric;
	public int categoryId;
	public String recommend;
	public String productUrl;
	
	/**
	 * True only when the JSON "status" is 1; it travels in a parcel as the int 1 or 0.
	 */
	public boolean isActived;
	List<Option> options;
	public boolean hasCuttingServiceImg;
	public boolean hasDeliveryImg;
	List<Photo> photos;
	List<StyleProduct> styles;
	public List<Banner> banners;
	public List<Banner> activityBanners;
	
	/**
	 * Returns the first option whose name equals the argument, or null when none matches or
	 * options is unset; the argument must not be null, since equals is called on it.
	 */
	public Option getOptionByName(String name){
		if (options != null){
			for (Option option : options){
				if (name.equals(option.name)){
					return option;
				}
			}
		}
		return null;
	}
	
	public List<Option> getOptions(){
		return options;
	}
	
	public List<Photo> getPhotos(){
		return photos;
	}
	
	/**
	 * TextUtils.isEmpty treats null and "" alike. Example: promotionalPrice "" with special "$80"
	 * gives "$80"; any non-empty promotionalPrice wins even when special is set.
	 */
	public String getSpecialPrice(){
		return !TextUtils.isEmpty(promotionalPrice) ? promotionalPrice : special;
	}
	
	/**
	 * Relies on options being non-null, which both constructors ensure by assigning a list.
	 */
	public Option getSizeOption(){
		for (Option option : options){
			if ("Size".equals(option.name)){
				return option;
			}
		}
		return null;
	}
	
	/**
	 * Null when there is no "Size" option; an empty list when that option exists but has no
	 * values.
	 */
	public List<Size> getSizeOptionValues(){
		Option sizeOption = getSizeOption();
		return sizeOption != null ? sizeOption.values : null;
	}
	
	/**
	 * Returns a copy, so callers can change the list without touching this product's styles. A
	 * product read from a parcel has no styles and gives an empty list.
	 */
	public List<StyleProduct> getSameStyles(){
		return styles != null ? new ArrayList<ProductDetail.StyleProduct>(styles) : new ArrayList<ProductDetail.StyleProduct>();
	}
	
	/**
	 * Reads in the same order writeToParcel writes; photos, styles and both banner lists stay null
	 * and the two image flags stay false.
	 */
	private ProductDetail(Parcel in){
		productId = in.readInt();
		name = in.readString();
		positions = in.readString();
		price = in.readString();
		special = in.readString();
		promotionalPrice = in.readString();
		wish = in.readInt();
		sku = in.readString();
		hemline = in.readString();
		fabric = in.readString();
		categoryId = in.readInt();
		recommend = in.readString();
		productUrl = in.readString();
		isActived = in.readInt() == 1;
		
		// options has no initializer, so this always creates the list that readTypedList fills.
		if (options == null){
			options = new ArrayList<ProductDetail.Option>();
		}
		in.readTypedList(options, Option.CREATOR);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(productId);
		dest.writeString(name);
		dest.writeString(positions);
		dest.writeString(price);
		dest.writeString(special);
		dest.writeString(promotionalPrice);
		dest.writeInt(wish);
		dest.writeString(sku);
		dest.writeString(hemline);
		dest.writeString(fabric);
		dest.writeInt(categoryId);
		dest.writeString(recommend);
		dest.writeString(productUrl);
		dest.writeInt(isActived ? 1 : 0);
		dest.writeTypedList(options);
	}
	
	public static final Parcelable.Creator<ProductDetail> CREATOR
			= new Parcelable.Creator<ProductDetail>() {
		@Override
		public ProductDetail createFromParcel(Parcel source) {
			return new ProductDetail(source);
		}

		@Override
		public ProductDetail[] newArray(int size) {
			return new ProductDetail[size];
		}
	};

	public ProductDetail(JSONObject json){
		productId = json.optInt("product_id");
		name = json.optString("name");
		positions = json.optString("positions");
		price = json.optString("price");
		special = json.optString("special");
		promotionalPrice = json.optString("promotional_price");
		wish = json.optInt("wish");
		sku = json.optString("sku");
		hemline = json.optString("hemline");
		fabric = json.optString("fabric");
		categoryId = json.optInt("category_id");
		recommend = json.optString("size_recommed_text");
		productUrl = json.optString("product_url");
		// Any other status, including a missing one read as 0, makes the product inactive.
		isActived = json.optInt("status") == 1;
		options = new ArrayList<ProductDetail.Option>();
		JSONArray optionList = json.optJSONArray("options");
		if (optionList != null){
			for (int i = 0; i < optionList.length(); i++){
				options.add(new Option(optionList.optJSONObject(i)));
			}
		}
		// Parsed before the photo loop because each Photo copies these values; Photo's own
		// constructor does not read them.
		hasCuttingServiceImg = json.optBoolean("is_cutting_service_img");
		hasDeliveryImg = json.optBoolean("is_delivery_img");
		photos = new ArrayList<Photo>();
		JSONArray photoArray = json.optJSONArray("images");
		if (photoArray != null){
			for (int i = 0; i < photoArray.length(); i++){
				Photo photo = new Photo(photoArray.optJSONObject(i));
				photo.hasCuttingServiceImg = hasCuttingServiceImg;
				photo.hasDeliveryImg = hasDeliveryImg;
				photos.add(photo);
			}
		}
		
		// photos, options and styles are always created, even when empty, but banners and
		// activityBanners stay null when their arrays are absent.
		styles = new ArrayList<ProductDetail.StyleProduct>();
		JSONArray styleArray = json.optJSONArray("same_style");
		if (styleArray != null){
			for (int i = 0; i < styleArray.length(); i++){
				styles.add(new StyleProduct(styleArray.optJSONObject(i)));
			}
		}
		
		JSONArray banners = json.optJSONArray("product_banner");
		if (banners != null){
			this.banners = new ArrayList<Banner>();
			for (int i = 0; i < banners.length(); i++){
				this.banners.add(new Banner(banners.optJSONObject(i)));
			}
		}
		
		JSONArray activity = json.optJSONArray("activity_banner");
		if (activity != null){
			this.activityBanners = new ArrayList<Banner>();
			for (int i = 0; i < activity.length(); i++){
				this.activityBanners.add(new Banner(activity.optJSONObject(i)));
			}
		}
	}
	
	/**
	 * A minimal reference to another product of the same style, holding only its id and thumb; it
	 * is not Parcelable and never goes into a parcel.
	 */
	public static class StyleProduct {
		public int productId;
		public String thumb;
		
		public StyleProduct(JSONObject json){
			productId = json.optInt("product_id");
			thumb = json.optString("thumb");
		}
	}
	
	/**
	 * One selectable option of the product; each Size in values is stamped with this option's
	 * productOptionId, so a chosen size can be traced back to its option.
	 */
	public static class Option implements Parcelable {
		public String productOptionId;
		public String optionId;
		public String name;
		public List<Size> values;
		
		private Option(Parcel in){
			productOptionId = in.readString();
			optionId = in.readString();
			name = in.readString();
			// values has no initializer, so this always creates the list that readTypedList fills
			// with Size objects.
			if (values == null){
				values = new ArrayList<ProductDetail.Size>();
			}
			in.readTypedList(values, Size.CREATOR);
		}
		
		public Option(JSONObject json){
			productOptionId = json.optString("product_option_id");
			optionId = json.optString("option_id");
			name = json.optString("name");
			JSONArray valuesJson = json.optJSONArray("option_value");
			// Created before the name check, so an option other than "Size" ends up with an empty
			// list, never null.
			values = new ArrayList<ProductDetail.Size>();
			if (valuesJson != null){
				for (int i = 0; i < valuesJson.length(); i++){
					JSONObject value = valuesJson.optJSONObject(i);
					// only the values of the "Size" option are kept
					if ("Size".equals(name)){
						values.add(new Size(productOptionId, value));
					}
				}
			}
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(productOptionId);
			dest.writeString(optionId);
			dest.writeString(name);
			dest.writeTypedList(values);
		}
		
		public static final Parcelable.Creator<Option> CREATOR
				= new Parcelable.Creator<Option>() {
			@Override
			public Option createFromParcel(Parcel source) {
				return new Option(source);
			}

			@Override
			public Option[] newArray(int size) {
				return new Option[size];
			}
		};
	}
	
	/**
	 * A single option value. productOptionId is not read from the value's JSON; Size sets it from
	 * its parent option. useFlag is true only when the JSON "useFlag" is 1, and it picks the
	 * enabled or disabled look in Size.getView.
	 */
	public static class OptionValue implements Parcelable {
		public String productOptionId;
		public String productOptionValueId;
		public String optionValueId;
		public String name;
		public String price;
		public String pricePrefix;
		public boolean useFlag;
		
		public OptionValue(){}
		
		public OptionValue(JSONObject json){
			productOptionValueId = json.optString("product_option_value_id");
			optionValueId = json.optString("option_value_id");
			name = json.optString("name");
			price = json.optString("price");
			pricePrefix = json.optString("price_prefix");
			useFlag = json.optInt("useFlag") == 1;
			// tips1 and tips2 are read from JSON but not written to the parcel, so they are null
			// after a round trip.
			tips1 = json.optString("tips1");
			tips2 = json.optString("tips2");
		}
		
		public String tips1;
		public String tips2;
		
		/**
		 * Public so Size can chain to it; field order matches writeToParcel exactly, and Size adds
		 * nothing to the parcel.
		 */
		public OptionValue(Parcel in){
			productOptionId = in.readString();
			productOptionValueId = in.readString();
			optionValueId = in.readString();
			name = in.readString();
			price = in.readString();
			pricePrefix = in.readString();
			useFlag = in.readInt() == 1;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(productOptionId);
			dest.writeString(productOptionValueId);
			dest.writeString(optionValueId);
			dest.writeString(name);
			dest.writeString(price);
			dest.writeString(pricePrefix);
			dest.writeInt(useFlag ? 1 : 0);
		}
		
		public static final Parcelable.Creator<OptionValue> CREATOR
				= new Parcelable.Creator<OptionValue>() {
			@Override
			public OptionValue createFromParcel(Parcel source) {
				return new OptionValue(source);
			}

			@Override
			public OptionValue[] newArray(int size) {
				return new OptionValue[size];
			}
		};

	}
	
	/**
	 * An OptionValue of the "Size" option with an on-screen checked state; isChecked is not
	 * parcelled and starts false.
	 */
	public static class Size extends OptionValue {
		
		public boolean isChecked;
		
		public void setChecked(boolean checked){
			isChecked = checked;
		}
		
		public Size(String productOptionId, JSONObject json){
			super(json);
			this.productOptionId = productOptionId;
		}
		
		public Size(Parcel in){
			super(in);
		}
		
		/**
		 * Reuses convertView without checking its layout, so any view passed in must have been
		 * inflated from size_circle_item.
		 */
		public View getView(Context context, View convertView){
			View view = convertView;
			if (view == null){
				view = View.inflate(context, R.layout.size_circle_item, null);
			}
			TextView text = (TextView)view.findViewById(R.id.text);
			text.setText(name);
			if (!useFlag){
				text.setBackgroundResource(R.drawable.circle_size_disabled);
			} else {
				text.setBackgroundResource(R.drawable.circle_size_enabled);
			}
			ImageView checkedImg = (ImageView)view.findViewById(R.id.size_checked_indicator);
			// The mark shows only when the size is both available and checked, so checking an
			// unavailable size shows nothing; INVISIBLE keeps the mark's layout space.
			if (useFlag && isChecked){
				checkedImg.setVisibility(View.VISIBLE);
			} else {
				checkedImg.setVisibility(View.INVISIBLE);
			}
			
			return view;
		}
		
		/**
		 * Its own CREATOR lets Option's readTypedList rebuild Size objects rather than plain
		 * OptionValues.
		 */
		public static final Parcelable.Creator<Size> CREATOR
				= new Parcelable.Creator<Size>() {
			@Override
			public Size createFromParcel(Parcel source) {
				return new Size(source);
			}

			@Override
			public Size[] newArray(int size) {
				return new Size[size];
			}
		};
	}
	
	/**
	 * One product image with popup, thumb and thumb2 entries; the two image flags are set by
	 * ProductDetail and are not parcelled.
	 */
	public static class Photo implements Parcelable {
		public String popup;
		public String thumb;
		public String thumb2;
		public boolean hasDeliveryImg;
		public boolean hasCuttingServiceImg;
		
		public Photo(JSONObject json){
			popup = json.optString("popup");
			thumb = json.optString("thumb");
			thumb2 = json.optString("thumb2");
		}
		
		private Photo(Parcel in){
			popup = in.readString();
			thumb = in.readString();
			thumb2 = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(popup);
			dest.writeString(thumb);
			dest.writeString(thumb2);
		}
		
		public static final Parcelable.Creator<Photo> CREATOR
				= new Parcelable.Creator<Photo>() {
			@Override
			public Photo createFromParcel(Parcel source) {
				return new Photo(source);
			}

			@Override
			public Photo[] newArray(int size) {
				return new Photo[size];
			}
		};
	}

}
