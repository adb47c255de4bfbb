/*
 * A list for choosing one sort option. setSortItems either fills the adapter from a given result
 * or, when given null, requests the list from the server. onSuccess feeds that reply back into
 * setSortItems and then reports it through onSortListLoad. Clicking a row marks that item alone as
 * selected and passes it to onSelectionChanged.
 */
package com.quaritia.festamo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaritia.festamo.activity.adapter.SortSelectAdapter;
import com.quaritia.festamo.model.SortItem;
import com.quaritia.festamo.model.SortListResult;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.request.SortListRequest;
import com.loopj.android.http.RequestParams;

/**
 * 排序选择列表
 *
 */
public class SortListView extends ListView implements AdapterView.OnItemClickListener, IRequestResultListener{
	SortSelectAdapter mAdapter;
	/**
	 * Set through setListener; both callbacks are skipped while it is null.
	 */
	private Listener mListener;
	
	public SortListView(Context context) {
		super(context);
		initView();
	}

	public SortListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public SortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	private void initView() {
		mAdapter = new SortSelectAdapter(getContext());
		setAdapter(mAdapter);
		setOnItemClickListener(this);
	}
	
	private void loadSortItems() {
		RequestParams params = new RequestParams();
		params.put("route", "mobile/api/getSortList");
		
		SortListRequest request = new SortListRequest(getContext(), params, this, 1);
		HttpManager.getInstance().get(request);
	}
	
	public void setSortItems(SortListResult result) {
		// A null result starts a server request instead of filling the adapter.
		if (result == null) {
			loadSortItems();
			return;
		}
		mAdapter.addItems(result.mSortItems);
	}

	@Override
	public void onFailure(AbsRequest.BaseResult msg) {
		
	}

	@Override
	public void onSuccess(Object result) {
		if (result instanceof SortListResult) {
			SortListResult res = (SortListResult) result;
			// res is non-null after the instanceof check, so this call adds items rather than
			// requesting again.
			setSortItems(res);
			
			if (mListener != null) {
				mListener.onSortListLoad(res);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every item's flag is rewritten, so only the clicked one stays selected. For example, a
		// click on position 2 of four rows leaves items 0, 1 and 3 false and item 2 true.
		for (int i = 0; i < mAdapter.getCount(); i++) {
			SortItem item = mAdapter.getItem(i);
			item.isSelected = (i == position);
		}
		
		SortItem item = mAdapter.getItem(position);
		
		if (mListener != null) {
			mListener.onSelectionChanged(item);
		}
	}
	
	public static interface Listener {
		public void onSelectionChanged(SortItem selected);
		
		public void onSortListLoad(SortListResult res);
	}
	
	/**
	 * Replaces any listener set earlier.
	 */
	public void setListener(Listener listener) {
		mListener = listener;
	}
}
