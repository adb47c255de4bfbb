package com.quaritia.festamo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.activity.adapter.ReasonListAdapter;
import com.quaritia.festamo.model.Returns;

import java.util.ArrayList;
import java.util.List;

/**
 * ReasonListView is a custom listview can display returns reasons and let you
 * choose multiple of them. When the defect reason is checked or unchecked, the
 * listener is notified.
 * 
 */
public class ReasonListView extends ListView implements CompoundButton.OnCheckedChangeListener {
	ReasonListAdapter mAdapter;
	/**
	 * getCheckedItems reads this list, not the adapter.
	 */
	List<Returns.Reason> mItems = new ArrayList<Returns.Reason>();
	OnDefectCheckedListener mOnDefectCheckedListener;

	public ReasonListView(Context context) {
		super(context);
		initView();
	}

	public ReasonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ReasonListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public void setAllReasons(List<Returns.Reason> reasons) {
		// Adds to the items already present instead of replacing them.
		mAdapter.addItems(reasons);
	}
	
	public void setOnDefectCheckedListener(OnDefectCheckedListener onCheckedListener){
		mOnDefectCheckedListener = onCheckedListener;
	}

	private void initView() {
		mAdapter = new ReasonListAdapter(this, mItems);
		setAdapter(mAdapter);
	}

	/**
	 * Every item is rewritten, so items whose id is not in reasonIds become unchecked. Ids match by
	 * string equality. reasonIds must be non-null.
	 */
	public void setCheckedItems(List<String> reasonIds) {
		for (int i = 0; i<mAdapter.getCount(); i++) {
			Returns.Reason item = mAdapter.getItem(i);
			item.isChecked = reasonIds.contains(item.reasonId);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	public ArrayList<Returns.Reason> getCheckedItems() {
		ArrayList<Returns.Reason> result = new ArrayList<Returns.Reason>();
		for(int i=0;i<mItems.size();i++){
			Returns.Reason item = mItems.get(i);
			if(item.isChecked)
				result.add(item);
		}
		
		return result;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only buttons tagged with a Returns.Reason under R.id.tag_object are handled. Others are
		// ignored.
		Object obj = buttonView.getTag(R.id.tag_object);
		if (obj instanceof Returns.Reason) {
			Returns.Reason reason = (Returns.Reason) obj;
			// The flag is updated for every reason before the defect check, so getCheckedItems
			// always sees the latest state.
			reason.isChecked = isChecked;
			// Reason id "4" is the defect reason
			if (String.valueOf(4).equals(reason.reasonId)) {
				// The listener is told on both check and uncheck, and only for this reason.
				if (mOnDefectCheckedListener != null) {
					mOnDefectCheckedListener.onDefectChecked(isChecked);
				}
			}
		}
	}
	
	public static interface OnDefectCheckedListener{
		public void onDefectChecked(boolean isChecked);
	}
}
