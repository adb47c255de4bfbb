/*
 * Lists the user's orders, fetched from the server on every resume, and opens OrderDetailActivity
 * for a tapped order. loadData shows the loading view and sends the request with this activity as
 * listener. onSuccess hides that view and then either redirects to login when the result flags a
 * logout or replaces the adapter's rows with the returned orders.
 */
package com.quaritia.festamo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.activity.adapter.OrderListAdapter;
import com.quaritia.festamo.model.Order;
import com.quaritia.festamo.model.OrderList;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.request.OrderListRequest;
import com.quaritia.festamo.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

public class OrderListActivity extends FestamoActivity implements
		AdapterView.OnItemClickListener, IRequestResultListener {
	OrderListAdapter mAdapter;
	ListView mListView;
	LoadingInfoView mLoadingInfoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		mLoadingInfoView = (LoadingInfoView) findViewById(R.id.loading_info);

		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setEmptyView(findViewById(android.R.id.empty));
		mListView.setOnItemClickListener(this);
		mAdapter = new OrderListAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	/**
	 * Failure only hides the loading view; the list keeps its previous rows or shows the empty
	 * view.
	 */
	@Override
	public void onFailure(AbsRequest.BaseResult result) {
		mLoadingInfoView.hide();
	}

	@Override
	public void onSuccess(Object result) {
		mLoadingInfoView.hide();
		if (result instanceof OrderList) {
			if (((OrderList) result).isLogout()) {
				LoginActivity.StartActivity(this);
				finish();
			} else {
				OrderList orderList = (OrderList) result;
				// Cleared first so a repeated resume replaces the orders instead of appending them
				// again.
				mAdapter.clear();
				mAdapter.addAll(orderList.getOrders());
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("route", "mobile/api/showOrderLst");
		OrderListRequest request = new OrderListRequest(this, params, this, 0);
		HttpManager.getInstance().get(request);
		mLoadingInfoView.setVisibility(View.VISIBLE);
		mLoadingInfoView.showLoading();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A null item is skipped.
		Order order = mAdapter.getItem(position);
		if (order != null) {
			// The position is used directly as an adapter index, which holds because this list has
			// no header views; the id goes under the key that OrderDetailActivity reads in
			// onCreate.
			Intent intent = new Intent(this, OrderDetailActivity.class);
			intent.putExtra(OrderDetailActivity.EXTRA_ORDER_ID, order.orderId);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}
}
