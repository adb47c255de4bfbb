/*
 * Binds each Coupon to a coupon_item row and fills in its date, code and status texts, inflating a
 * row only when no recycled view is offered.
 */
package com.quaritia.festamo.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.Coupon;

/**
 * One row per coupon: its date, code and status.
 */
public class CouponAdapter extends ArrayAdapter<Coupon> {

	final LayoutInflater mInflater;

	public CouponAdapter(Context context) {
		super(context, R.layout.coupon_item);
		// Built once so getView does not look up an inflater for every row.
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// attachToRoot is false because the list adds the row to parent itself.
			view = mInflater.inflate(R.layout.coupon_item, parent, false);
		}
		Coupon coupon = getItem(position);
		((TextView) view.findViewById(R.id.coupon_date)).setText(coupon.date);
		((TextView) view.findViewById(R.id.coupon_code)).setText(coupon.code);
		((TextView) view.findViewById(R.id.coupon_status)).setText(coupon.status);
		return view;
	}
}
