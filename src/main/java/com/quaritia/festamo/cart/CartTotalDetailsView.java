/*
 * Lists the cart's total lines as rows, one CartTotalItemView per total, in ascending sortOrder;
 * addAll rebuilds the whole list on each call.
 */
package com.quaritia.festamo.cart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quaritia.festamo.model.ShoppingCart;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CartTotalDetailsView extends LinearLayout {

	public CartTotalDetailsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CartTotalDetailsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CartTotalDetailsView(Context context) {
		super(context);
	}

	public void addAll(List<ShoppingCart.Total> cartTotals) {
		// Old rows are cleared first so a repeated call, such as after a new totals response, does
		// not stack duplicates.
		removeAllViews();
		
		// Sorts the caller's list in place, so it stays reordered afterwards; for example
		// sortOrder 3, 1, 2 become rows 1, 2, 3.
		Collections.sort(cartTotals, new Comparator<ShoppingCart.Total>() {
			@Override
			public int compare(ShoppingCart.Total lhs, ShoppingCart.Total rhs) {
				return lhs.sortOrder - rhs.sortOrder;
			}
		});
		
		for (ShoppingCart.Total item : cartTotals) {
			addTotal(item);
		}
	}

	private void addTotal(ShoppingCart.Total cartTotal) {
		// A null entry adds no row.
		if(cartTotal != null) {
			CartTotalItemView itemView = new CartTotalItemView(getContext());
			itemView.setTitle(cartTotal.title);
			itemView.setValue(cartTotal.text);
			addView(itemView);
		}
	}

}
