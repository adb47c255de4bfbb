/*
 * Lists the orders fetched from the return-application route and opens the chosen one on tap. The
 * list is fetched again on every onResume, the loading view stays until a callback hides it, and
 * an answer that reports a logout sends the user to login instead.
 */
package com.quaritia.festamo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.activity.adapter.ReturnsAdapter;
import com.quaritia.festamo.model.Returns;
import com.quaritia.festamo.model.ReturnsList;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.request.ReturnsRequest;
import com.quaritia.festamo.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ReturnsActivity extends FestamoActivity implements AdapterView.OnItemClickListener, IRequestResultListener {

	ReturnsAdapter mAdapter;
	List<Returns.Order> mItems = new ArrayList<Returns.Order>();
	ListView mListView;

	LoadingInfoView mLoadingInfoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_returns);
		mLoadingInfoView = (LoadingInfoView) findViewById(R.id.loading_info);
		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setEmptyView(findViewById(android.R.id.empty));
		mListView.setOnItemClickListener(this);
		mAdapter = new ReturnsAdapter(this, new ArrayList<Object>(mItems));
		mListView.setAdapter(mAdapter);

		googleTrack("festamo/returns");
	}

	@Override
	protected void onResume() {
		// Loading here rather than in onCreate refreshes the list each time the screen comes back,
		// for example after returning from an order.
		super.onResume();
		loadData();
	}

	@Override
	public void onFailure(AbsRequest.BaseResult result) {
		mLoadingInfoView.hide();
	}

	@Override
	public void onSuccess(Object obj) {
		mLoadingInfoView.hide();
		// The adapter is cleared before the new items are added, so reloading on resume never
		// duplicates rows.
		if (obj instanceof ReturnsList) {

			// A logged-out answer finishes this screen after opening login, so Back does not
			// return to an empty list.
			if (((ReturnsList)obj).isLogout()){
				LoginActivity.StartActivity(this);
				finish();
			} else {
				ReturnsList result = (ReturnsList) obj;
				mAdapter.clear();
				mAdapter.addAll(result.getAllItems());

				mAdapter.notifyDataSetChanged();
			}
		}

	}

	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("route", "mobile/api/getApplyForReturn");
		ReturnsRequest request = new ReturnsRequest(this, params, this, 0);
		HttpManager.getInstance().get(request);

		mLoadingInfoView.setVisibility(View.VISIBLE);
		mLoadingInfoView.showLoading();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter holds plain Objects and items are cast to Returns.Order here. A null item is
		// ignored.
		Returns.Order item = (Returns.Order) mAdapter.getItem(position);
		if (item != null) {
			ReturnsItemActivity.StartActivity(this, item.orderId);
		}

	}

}
