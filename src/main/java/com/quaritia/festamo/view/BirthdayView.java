/*
 * Offers day, month and year spinners, filled from array resources, and reads or writes a date as
 * a "year-month-day" string. Month and day come from spinner positions plus one, while the year is
 * the selected item itself. setBirthday does the reverse: it finds the year by matching text and
 * sets month and day by position.
 */
package com.quaritia.festamo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableLayout;

import com.quaritia.festamo.R;

public class BirthdayView extends TableLayout {

	Spinner mDay,mMonth,mYear;
	
	public BirthdayView(Context context) {
		super(context);
		initView();
	}

	public BirthdayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public String getYear(){
		// The year is the selected item's text, unlike month and day, which are derived from
		// positions.
		return (String)mYear.getSelectedItem();
	}
	
	public long getMonth(){
		return mMonth.getSelectedItemPosition() + 1;
	}
	
	public long getDay(){
		return mDay.getSelectedItemPosition() + 1;
	}
	
	public String getBirthday(){
		// There is no zero padding: year "1990" with month position 4 and day position 0 gives
		// "1990-5-1".
		return getYear() + "-" + getMonth() + "-" + getDay();
	}
	
	public void setBirthday(String birthday){
		if(birthday == null){
			return;
		}
		// A null string, or one that does not split into exactly three parts, returns with no
		// spinner changed.
		String[] date = birthday.split("-");
		if(date.length != 3){
			return;
		}
		SpinnerAdapter adapter = mYear.getAdapter();
		for(int i=0;i<adapter.getCount();i++){
			Object year = adapter.getItem(i);
			// If no year item matches, the year selection stays as it was.
			if(year.equals(date[0])){
				mYear.setSelection(i);
				break;
			}
		}
		// Parts are parsed as integers, so "05" selects month position 4; a part that is not a
		// number throws NumberFormatException.
		int month = Integer.parseInt(date[1]);
		mMonth.setSelection(month -1);
		int day = Integer.parseInt(date[2]);
		mDay.setSelection(day -1);
	}
	
	/**
	 * A layout that overrides this must still provide day_spinner, month_spinner and year_spinner,
	 * because initView sets adapters on them right after.
	 */
	protected void inflateLayout() {
		inflate(getContext(), R.layout.birthday_view, this);
		mDay = (Spinner)findViewById(R.id.day_spinner);
		mMonth = (Spinner)findViewById(R.id.month_spinner);
		mYear = (Spinner)findViewById(R.id.year_spinner);
	}
	
	private void initView(){
		inflateLayout();
		ArrayAdapter adapter = ArrayAdapter.createFromResource(getContext(), R.array.day_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mDay.setAdapter(adapter);
		adapter = ArrayAdapter.createFromResource(getContext(), R.array.month_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mMonth.setAdapter(adapter);
		adapter = ArrayAdapter.createFromResource(getContext(), R.array.year_array, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mYear.setAdapter(adapter);
	}

}
