/*
 * Backs a list of Address rows held in an in-memory list; each Address builds its own row view
 * from the recycled view it is handed.
 */
package com.quaritia.festamo.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaritia.festamo.model.Address;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AddressAdapter extends BaseAdapter{

	Context mContext;
	public AddressAdapter(Context context) {
		super();
		this.mContext = context;
	}
	
	List<Address> mItems = new ArrayList<Address>();
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Address getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Address item = getItem(position);
		// A null entry gives no view.
		return item != null ? item.getView(mContext, convertView) : null;
	}
	
	/**
	 * Neither addAll nor clear calls notifyDataSetChanged, so the list redraws only after that is
	 * called.
	 */
	public void addAll(Collection<Address> items) {
		this.mItems.addAll(items);
	}

	public void clear() {
		this.mItems.clear();
	}
}
