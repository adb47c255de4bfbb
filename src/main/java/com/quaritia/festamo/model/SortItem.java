/*
 * One sort option, built from JSON with a display name, a sort key and an order, that renders
 * itself as a list row. The caller sets isSelected before getView, which picks red or black text
 * and the matching up or down arrow.
 */
package com.quaritia.festamo.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritia.festamo.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SortItem implements Serializable {
	private static final long serialVersionUID = -4336024217176125395L;
	/**
	 * getString throws JSONException when name, sort or order is missing, so an incomplete option
	 * is never built.
	 */
	public SortItem(JSONObject object) throws JSONException {
		name = object.getString("name");
		sort = object.getString("sort");
		order = object.getString("order");
	}
	
	/**
	 * A recycled convertView still carries the previous item's color, arrow and text. bindView
	 * therefore sets every one of them on each call, including hiding the arrow in the fallback
	 * branch.
	 */
	public View getView(Context context, View convertView) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.sort_item, null);
		}
		bindView(context, convertView);
		return convertView;
	}
	
	private void bindView(Context context, View convertView) {
		TextView title = (TextView) convertView.findViewById(R.id.name);
		if(isSelected) {
			title.setTextColor(context.getResources().getColor(R.color.red));
		}
		else {
			title.setTextColor(context.getResources().getColor(R.color.black));
		}
		ImageView direction = (ImageView) convertView.findViewById(R.id.direction);
		// Only "DESC" and "ASC" show an arrow image; any other order hides it.
		if ("DESC".equals(order)) {
			direction.setVisibility(View.VISIBLE);
			if(isSelected) {
				direction.setImageResource(R.drawable.arrow_down_red);
			}
			else {
				direction.setImageResource(R.drawable.arrow_down_black);
			}
		}
		else if ("ASC".equals(order)) {
			if(isSelected) {
				direction.setImageResource(R.drawable.arrow_up_red);
			}
			else {
				direction.setImageResource(R.drawable.arrow_up_black);
			}
			direction.setVisibility(View.VISIBLE);
		}
		else {
			direction.setVisibility(View.GONE);
		}
		title.setText(name);
	}
	
	public boolean isSelected;
	public String sort;
	public String order;
	String name;

}
