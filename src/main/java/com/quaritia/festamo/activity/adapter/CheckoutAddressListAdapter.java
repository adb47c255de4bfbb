/*
 * Lists addresses for checkout and tracks the chosen one through each Address's isSelected flag.
 * setSelectedAddress writes the flags and getSelectedAddress reads them back. getView paints a
 * selected row with the red background and every other row with the white one.
 */
package com.quaritia.festamo.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.Address;

public class CheckoutAddressListAdapter extends ArrayAdapter<Address> {
	
	final LayoutInflater inflater;
	public CheckoutAddressListAdapter(Context context) {
		super(context,0);
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Flags only the addresses whose id equals the given one and clears the rest. For example,
	 * with ids 3, 5 and 7 and a selection of id 5, only the second address is flagged. A null
	 * argument leaves every flag unchanged. This method does not call notifyDataSetChanged, so
	 * backgrounds change on the next redraw.
	 */
	public void setSelectedAddress(Address selectedAddress){
		if(selectedAddress != null) {
			for(int i=0;i<getCount();i++) {
				Address address = getItem(i);
				address.isSelected = (address.id == selectedAddress.id);
			}
		}
	}
	
	/**
	 * Returns the first flagged address, or null when the list is empty or no address is flagged.
	 */
	public Address getSelectedAddress() {
		for(int i=0;i<getCount();i++) {
			Address address = getItem(i);
			if(address.isSelected) {
				return address;
			}
		}
		return null;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null) {
			view = inflater.inflate(R.layout.checkout_address_item, parent, false);
			ViewHolder viewHolder = new ViewHolder(view);
			view.setTag(R.id.tag_view_holder, viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.tag_view_holder);
		Address item = getItem(position);
		viewHolder.update(item);
		view.setTag(R.id.tag_object, item);
		if(item.isSelected) {
			view.setBackgroundResource(R.drawable.bg_round_rectangle_red);
		}else {
			view.setBackgroundResource(R.drawable.bg_round_rectangle_white);
		}
		return view;
	}

	static class ViewHolder  {
		TextView firstname;
		TextView lastname;
		TextView country;
		TextView city;
		TextView address;
		TextView phone;
		
		public ViewHolder(View view) {
			firstname = (TextView) view.findViewById(R.id.firstname);
			lastname = (TextView) view.findViewById(R.id.lastname);
			country = (TextView) view.findViewById(R.id.country);
			city = (TextView) view.findViewById(R.id.city);
			address = (TextView) view.findViewById(R.id.address);
			phone = (TextView) view.findViewById(R.id.phone);
		}
		
		public void update(Address item) {
			firstname.setText(item.firstName);
			lastname.setText(item.lastName);
			country.setText(item.country);
			city.setText(item.city);
			address.setText(item.address);
			phone.setText(item.phone);
		}
	}
}
