/*
 * Shows the list of products the user has viewed, fetched again from the server each time the
 * screen resumes, and lets the user delete entries. The list fetch and the delete both report back
 * to this activity. onSuccess therefore tells them apart by result type: a HistoryResult refills
 * the adapter or redirects to login, and a HistoryDelStatus triggers a new loadData.
 */
package com.quaritia.festamo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.activity.adapter.HistoryListAdapter;
import com.quaritia.festamo.model.HistoryDelStatus;
import com.quaritia.festamo.model.HistoryItem;
import com.quaritia.festamo.model.HistoryResult;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.HistoryDelRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.request.MyHistoryRequest;
import com.quaritia.festamo.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MyHistoryActivity extends FestamoActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, IRequestResultListener {
	List<HistoryItem> mItems = new ArrayList<HistoryItem>();
	HistoryListAdapter mAdapter;
	ListView mListView;
	LoadingInfoView mLoadingInfoView;
	boolean isEditMode = false;

	public static void StartActivity(Activity context) {
		Intent intent = new Intent(context, MyHistoryActivity.class);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_list);
		mLoadingInfoView = (LoadingInfoView) findViewById(R.id.loading_info);

		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setEmptyView(findViewById(android.R.id.empty));
		mListView.setOnItemClickListener(this);
		mAdapter = new HistoryListAdapter(this, mItems);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Runs on every return to the screen, not only the first, so the list is fetched again after
	 * coming back from product details.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	/**
	 * Only the loading indicators are hidden; the list keeps whatever it last showed.
	 */
	@Override
	public void onFailure(AbsRequest.BaseResult result) {
		mLoadingInfoView.setVisibility(View.GONE);
		hideProgressBar();
	}

	@Override
	public void onSuccess(Object result) {
		mLoadingInfoView.setVisibility(View.GONE);
		hideProgressBar();
		if (result instanceof HistoryResult) {
			HistoryResult historyList = (HistoryResult) result;
			// On a logout flag the user is sent to login and this screen closes instead of showing
			// the list.
			if (historyList.isLogout()) {
				LoginActivity.StartActivity(this);
				finish();
			} else {
				// Clearing before addAll makes a reload replace the rows rather than append a
				// second copy of them.
				mAdapter.clear();
				mAdapter.addAll(historyList.getProductItems());
				mAdapter.notifyDataSetChanged();
			}
		} else if (result instanceof HistoryDelStatus) {
			loadData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HistoryItem item = mAdapter.getItem(position);
		if (item != null) {
			ProductDetailActivity.StartActivity(this, 0, item.productId);
		}
	}

	public void setEditMode(boolean mode) {
		isEditMode = mode;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_button:
			// The flag is flipped and then pushed to the adapter, so rows redrawn by
			// notifyDataSetChanged pick up the new mode.
			isEditMode = !isEditMode;
			setEditMode(isEditMode);
			mAdapter.setEditMode(isEditMode);
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.delete_button:
			// Row delete buttons carry their HistoryItem under tag_object; any other tag, or none,
			// deletes nothing.
			Object obj = v.getTag(R.id.tag_object);
			if (obj instanceof HistoryItem) {
				removeHistory((HistoryItem) obj);
			}
			break;
		default:
			break;
		}
	}

	private void removeHistory(HistoryItem item) {
		RequestParams params = new RequestParams();
		params.put("route", "mobile/api/delViewed");
		params.put("remove_id", item.productId);
		HistoryDelRequest request = new HistoryDelRequest(this, params, this, 1);
		HttpManager.getInstance().get(request);
		showProgressBar();
	}

	/**
	 * The loading view shown here is hidden again by onSuccess or onFailure.
	 */
	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("route", "mobile/api/getViewedList");
		MyHistoryRequest request = new MyHistoryRequest(this, params, this, 1);
		HttpManager.getInstance().get(request);
		mLoadingInfoView.setVisibility(View.VISIBLE);
		mLoadingInfoView.showLoading();
	}
}
