/*
 * Shows return reasons as checkable rows inside a ReasonListView, which listens to every checkbox.
 * getView inflates reason_item itself, which is why the resource id passed to ArrayAdapter is 0.
 * It reuses the ViewHolder kept in the row tag, and update writes the reason's name, its object
 * tag and its checked state into the checkbox.
 */
package com.quaritia.festamo.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.Returns;
import com.quaritia.festamo.view.ReasonListView;

import java.util.Collection;
import java.util.List;

public class ReasonListAdapter extends ArrayAdapter<Returns.Reason> {
	
	final ReasonListView mListView;
	final LayoutInflater inflater;

	public ReasonListAdapter(ReasonListView listView, List<Returns.Reason> objects) {
		super(listView.getContext(), 0, objects);
		
		this.mListView = listView;
		
		this.inflater = (LayoutInflater)listView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Appends after the existing reasons and refreshes the list.
	 */
	public void addItems(Collection<Returns.Reason> items) {
		this.addAll(items);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		Returns.Reason item = getItem(position);
		
		if (rowView == null) {
			rowView = this.inflater.inflate(R.layout.reason_item, parent, false);
			ViewHolder viewHolder = new ViewHolder(this.mListView, rowView);
			
			rowView.setTag(R.id.tag_view_holder, viewHolder);
		}
		
		// A recycled row comes back with the holder created when it was first inflated.
		ViewHolder viewHolder = (ViewHolder)rowView.getTag(R.id.tag_view_holder);
		viewHolder.update(item);
		
		return rowView;
	}
	
	static class ViewHolder {
		CheckBox checkbox;
		
		public ViewHolder(ReasonListView listView, View rowView) {
			this.checkbox = (CheckBox)rowView.findViewById(R.id.checkbox);
			// The listener is attached once per inflated row. setChecked in update fires it
			// whenever the checked state changes, so update tags the new reason first.
			this.checkbox.setOnCheckedChangeListener(listView);
		}
		
		public void update(Returns.Reason item) {
			this.checkbox.setText(item.name);
			this.checkbox.setTag(R.id.tag_object, item);
			// The checkbox state comes from the model's isChecked, so a reused row never keeps the
			// tick of the reason it showed before.
			this.checkbox.setChecked(item.isChecked);
		}
	}
}
