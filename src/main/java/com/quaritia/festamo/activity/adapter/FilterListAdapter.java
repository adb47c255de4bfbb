/*
 * Shows one row per FilterOption, with its name and a spinner of its values, and writes the user's
 * choice back into that option's selectedValue. The adapter is also the spinners' selection
 * listener. Each spinner carries its FilterOption under tag_object, so the shared listener knows
 * which option to update.
 */
package com.quaritia.festamo.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.FilterOption;
import com.quaritia.festamo.model.FilterOptionValue;

import java.util.List;

public class FilterListAdapter extends ArrayAdapter<FilterOption> implements AdapterView.OnItemSelectedListener{
	
	private final LayoutInflater inflater;
	
	public FilterListAdapter(Context context, List<FilterOption> objects) {
		super(context, 0, objects);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder = null;
		if(view == null) {
			view = inflater.inflate(R.layout.filter_item, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) view.findViewById(R.id.name);
			viewHolder.spinner = (Spinner) view.findViewById(R.id.spinner);
			viewHolder.spinner.setOnItemSelectedListener(this);
			view.setTag(viewHolder);
		}
		viewHolder = (ViewHolder)view.getTag();
		FilterOption item = getItem(position);
		viewHolder.name.setText(item.name);
		// A new value adapter is built on every bind, because a recycled spinner may now show a
		// different option.
		ArrayAdapter<FilterOptionValue> adapter = new ArrayAdapter<FilterOptionValue>(getContext(),android.R.layout.simple_spinner_dropdown_item,item.values);
		viewHolder.spinner.setAdapter(adapter);
		// Finds the position whose value id equals selectedValue; for example, ids "10", "20" and
		// "30" with selectedValue "20" give position 1. When there is no selection or no match,
		// the first value is used.
		int selectedPosition = 0;
		if(item.selectedValue != null){
			for(int i=0;i<item.values.size();i++){
				FilterOptionValue optionValue = item.values.get(i);
				if(item.selectedValue.equals(optionValue.id)){
					selectedPosition = i;
					break;
				}
			}
		}
		viewHolder.spinner.setSelection(selectedPosition);
		viewHolder.spinner.setTag(R.id.tag_object, item);
		return view;
	}

	
	static class ViewHolder{
		TextView name;
		Spinner spinner;
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		Object tag = parent.getTag(R.id.tag_object);
		// Spinners without a FilterOption tag are ignored.
		if(tag instanceof FilterOption) {
			FilterOptionValue item = (FilterOptionValue) parent.getItemAtPosition(position);
			FilterOption filterOption = (FilterOption) tag;
			filterOption.selectedValue = item.id;
		}
	}

	/**
	 * Leaves selectedValue as it was.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
}
