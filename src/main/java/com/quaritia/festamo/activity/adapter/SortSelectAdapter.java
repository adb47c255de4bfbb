package com.quaritia.festamo.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaritia.festamo.model.SortItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The sort choices of the sort dialog. Each SortItem builds its own row.
 */
public class SortSelectAdapter extends BaseAdapter {

	Context mContext;
	List<SortItem> mItems = new ArrayList<SortItem>();

	public SortSelectAdapter(Context context) {
		super();
		mContext = context;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public SortItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItem(position).getView(mContext, convertView);
	}

	/**
	 * Appends the items and refreshes the list.
	 */
	public void addItems(List<SortItem> items) {
		mItems.addAll(items);
		notifyDataSetChanged();
	}
}
