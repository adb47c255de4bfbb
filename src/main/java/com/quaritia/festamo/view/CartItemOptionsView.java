/*
 * Displays one name/value row per item option, inflated from cart_item_option_view. Each
 * setAllOption call rebuilds all of the rows.
 */
package com.quaritia.festamo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.Returns.ItemOption;

import java.util.List;

public class CartItemOptionsView extends LinearLayout {

	LayoutInflater inflater;
	
	public CartItemOptionsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public CartItemOptionsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CartItemOptionsView(Context context) {
		super(context);
		initView();
	}
	
	private void initView(){
		inflater = LayoutInflater.from(getContext());
	}
	
	public void setAllOption(List<ItemOption> options){
		// Old rows are removed first, so repeated calls replace the rows instead of adding to
		// them. An empty list leaves the layout empty.
		removeAllViews();
		for(ItemOption option : options){
			// The row is inflated against this parent but not attached, so it gets this layout's
			// layout params; addView then attaches it.
			View optionView = inflater.inflate(R.layout.cart_item_option_view, this, false);
			TextView name = (TextView)optionView.findViewById(R.id.option_name);
			TextView value = (TextView)optionView.findViewById(R.id.option_value);
			name.setText(option.name);
			value.setText(option.value);
			addView(optionView);
		}
	}

}
