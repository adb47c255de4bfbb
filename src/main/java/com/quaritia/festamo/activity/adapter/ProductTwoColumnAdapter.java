/*
 * Lays out products two per row for ProductListActivity, so row n shows products 2n and 2n+1, each
 * in a cell described by an ItemViewHolder. getView builds both holders once per inflated row and
 * keeps them in the row's tag. For each column it then sizes the image carousel, fills the cell
 * through update, and tags the cell with its product so the activity, set as click listener, can
 * tell which product was tapped. A column with no product is made invisible but keeps its space.
 */
package com.quaritia.festamo.activity.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.activity.ProductListActivity;
import com.quaritia.festamo.model.Product;
import com.quaritia.festamo.product.ImageCarousel;
import com.quaritia.festamo.util.AppUtil;
import com.quaritia.festamo.util.DensityPixel;
import com.quaritia.festamo.view.ProductStylesView;

import java.util.ArrayList;
import java.util.List;

public class ProductTwoColumnAdapter extends BaseAdapter 
{

	static final int COLUMN_NUM = 2;
	
	/**
	 * These are static, so every adapter instance shares the swatch size; each constructor resets
	 * it to 16dp in pixels, which update passes to the styles view.
	 */
	static int width, height;

	final ProductListActivity mActivity;
	
	List<Product> mItems;
	
	final LayoutInflater inflater;
	
	
	public ProductTwoColumnAdapter(ProductListActivity activity, List<Product> items) {
		this.mActivity = activity;
		this.mItems = items;
		this.inflater = LayoutInflater.from(activity);

		width= height = DensityPixel.dip2px(this.mActivity, 16F);
	}

	@Override
	public int getCount() {
		int count = 0;
		if (mItems == null || mItems.size() == 0) {
			count = 0;
		}
		else {
			// Rounds up: 5 products give 5/2 = 2 full rows, plus one row for the leftover product,
			// so 3.
			count = mItems.size()/COLUMN_NUM;
			if (mItems.size() % COLUMN_NUM != 0) {
				count ++;
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		// A row's item is its first product.
		return mItems == null ? null : mItems.get(position * COLUMN_NUM);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		
		boolean isNewView = false;
		if (rowView == null) {
			isNewView = true;
			rowView = inflater.inflate(R.layout.product_two_column, null);
			 
			View view1 = rowView.findViewById(R.id.list_col1_holder);
			View view2 = rowView.findViewById(R.id.list_col2_holder);
			ArrayList<ItemViewHolder> viewHolders = new ArrayList<ItemViewHolder>(COLUMN_NUM);
			viewHolders.add(new ItemViewHolder(view1));
			viewHolders.add(new ItemViewHolder(view2));
			
			// Both holders are stored as one list under a single tag key, in column order, so
			// index i below is column i.
			rowView.setTag(R.id.tag_view_holder, viewHolders);
		}
		
		@SuppressWarnings("unchecked")
		ArrayList<ItemViewHolder> viewHolders = (ArrayList<ItemViewHolder>)rowView.getTag(R.id.tag_view_holder); 
		
		for (int i = 0; i < COLUMN_NUM; ++i) {
			ItemViewHolder viewHolder = viewHolders.get(i);
			
			Product item = null;
			
			// Row 2 covers indices 4 and 5; with 5 products, index 5 is past the end and that
			// column is hidden.
			int index = i + position * COLUMN_NUM;
			if (index < mItems.size()) {
				item = mItems.get(index);
			}
			
			if (item != null) {
				// Width is half the screen less 10dp, and height keeps a 237:377 ratio with
				// integer division, so a width of 340 gives 128180/237 = 540.
				int w=AppUtil.getScreenWidth()/2-AppUtil.DensityUtil.dip2px(mActivity, 10F);
				int h = w*377/237;
				ViewGroup.LayoutParams params = viewHolder.imageCarousel.getLayoutParams();	
				params.width = w;
				params.height =h;
				viewHolder.imageCarousel.setLayoutParams(params);
				viewHolder.imageCarousel.setOnPageClickListener(mActivity);
				
				viewHolder.update(item, isNewView);
				
				viewHolder.parent.setTag(R.id.tag_object, item);
				viewHolder.parent.setOnClickListener(mActivity);
				
				viewHolder.parent.setVisibility(View.VISIBLE);
			}
			else {
				// no product for this column: hide it
				viewHolder.parent.setVisibility(View.INVISIBLE);
				// A hidden cell drops its listeners so a recycled row cannot report a product it
				// no longer shows.
				viewHolder.parent.setOnClickListener(null);
				viewHolder.imageCarousel.setOnPageClickListener(null);
			}
		}
		return rowView;
	}
	
	static class ItemViewHolder {
		public View parent;
		public ImageCarousel imageCarousel;
		public TextView name;
		public TextView price;
		public TextView discount;
		public ImageView deliveryImg;//delivery img
		public ImageView cuttingServiceImg;//cutting service img
		public ProductStylesView stylesView;
		
		public ItemViewHolder(View parent) {
			this.parent = parent;
			this.imageCarousel = (ImageCarousel)parent.findViewById(R.id.imageCarousel);
			this.name = (TextView)parent.findViewById(R.id.name);
			this.price = (TextView)parent.findViewById(R.id.price);
			this.discount = (TextView)parent.findViewById(R.id.discount);
			this.stylesView = (ProductStylesView)parent.findViewById(R.id.product_styles_view);
			this.deliveryImg=(ImageView)parent.findViewById(R.id.product_tip_img1);
			this.cuttingServiceImg=(ImageView)parent.findViewById(R.id.product_tip_img2);
		}
		
		public void update(Product item, boolean isNew) {
			this.name.setText(item.name);
			this.price.setText(item.price);
			if(!TextUtils.isEmpty(item.getDiscount())){
				discount.setVisibility(View.VISIBLE);
				discount.setText(item.getDiscount());				
				// setFlags replaces every paint flag, so anti-aliasing is switched back on after
				// the original price is struck through.
				Paint paint=price.getPaint();
	            paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线并加清晰    
	            paint.setAntiAlias(true);
			}else {		
				Paint paint=price.getPaint();
	            // Clearing the flags removes a strike-through left from a discounted product the
	            // cell showed before.
	            paint.setFlags(0);
	            paint.setAntiAlias(true);
				discount.setVisibility(View.GONE);}
			
			this.imageCarousel.setProduct(item);
			if (item.styles != null) {
				this.stylesView.setProductStyles(item.styles, width, height);	
			} else {
				// A reused cell drops the swatches of the product it showed before.
				this.stylesView.removeAllViews();
			}
			// Both badges are set visible or gone on every update, because a reused cell may still
			// show the previous product's badges.
			if(item.hasDeliveryImg){
				deliveryImg.setVisibility(View.VISIBLE);
			}else {
				deliveryImg.setVisibility(View.GONE);
			}
			if(item.hasCuttingServiceImg){
				cuttingServiceImg.setVisibility(View.VISIBLE);
			}else {
				cuttingServiceImg.setVisibility(View.GONE);
			}
		}
	}
}
