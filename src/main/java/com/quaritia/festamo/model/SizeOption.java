/*
 * A size choice drawn as a circle with its value text, using the disabled circle when useFlag is 0
 * and showing an indicator when checked.
 */
package com.quaritia.festamo.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritia.festamo.R;

import org.json.JSONObject;

public class SizeOption extends ProductOption {
	boolean mChecked;
	
	public int useFlag; // 0: disable; 1: enable
	
	public SizeOption() {
		this(null);
	}
	
	public SizeOption(JSONObject obj) {
		super(obj);
	}
	
	public void setChecked(boolean checked) {
		this.mChecked = checked;
	}

	/**
	 * Reuses convertView or inflates size_circle_item; background and indicator are set on every
	 * call because a recycled view keeps the previous option's state.
	 */
	public View getView(Context context, View convertView) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.size_circle_item, null);
		}
		
		TextView text = (TextView) convertView.findViewById(R.id.text);
		text.setText(value);
		if (useFlag == 0) {
			text.setBackgroundResource(R.drawable.circle_disabled);
		} else {
			// An enabled size has no background, as the layout inflates it.
			text.setBackgroundResource(0);
		}
		ImageView indicator = (ImageView) convertView.findViewById(R.id.size_checked_indicator);
		// A useFlag other than 0 or 1, such as 2, gets the enabled background but never the
		// indicator.
		if (useFlag == 1 && mChecked) {
			indicator.setVisibility(View.VISIBLE);
		} else {
			indicator.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
