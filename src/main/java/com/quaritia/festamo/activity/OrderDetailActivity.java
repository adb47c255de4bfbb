/*
 * Shows one order's details, product rows and price totals for the order id passed in the launch
 * intent. onCreate builds the list with an inflated header holding the order text fields and a
 * footer holding a container for total rows. The adapter supplies only the product rows between
 * them. Each onStart sends a showOrderInfo request. When an Order comes back, mOrder is set and
 * initOrderInfo and initFooterView both read from it, so they must run after that assignment.
 */
package com.quaritia.festamo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.activity.adapter.OrderAdapter;
import com.quaritia.festamo.model.Order;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.request.OrderInfoRequest;
import com.quaritia.festamo.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity extends FestamoActivity implements
		IRequestResultListener {
	/**
	 * Intent extra key for the order id; StartActivity and OrderListActivity both put the id under
	 * it and onCreate reads it back.
	 */
	public static final String EXTRA_ORDER_ID = "order_id";

	Order mOrder;
	TextView mTxtOrderId;
	TextView mOrderDate;
	TextView mShippingAddress;
	TextView mShippingMethod;
	TextView mPaymentAddress;
	TextView mPaymentMethod;
	LinearLayout mViewFooter;
	LinearLayout mViewFooterOption;

	/**
	 * Backing list handed to OrderAdapter; initOrderInfo replaces its contents through the adapter
	 * with the order's products.
	 */
	List<Object> mItems = new ArrayList<Object>();
	OrderAdapter mAdapter;
	ListView mListView;
	LoadingInfoView mLoadingInfoView;

	String mOrderId;

	public static void StartActivity(Activity context, String orderId) {
		Intent intent = new Intent(context, OrderDetailActivity.class);
		intent.putExtra(EXTRA_ORDER_ID, orderId);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		mOrderId = getIntent().getStringExtra(EXTRA_ORDER_ID);
		mLoadingInfoView = (LoadingInfoView) findViewById(R.id.loading_info);
		mListView = (ListView) findViewById(android.R.id.list);
		View headerView = View.inflate(this, R.layout.order_detail_header, null);
		// Header and footer are added before setAdapter; on older Android versions adding them
		// after an adapter is set throws IllegalStateException.
		mListView.addHeaderView(headerView);
		mTxtOrderId = (TextView) headerView.findViewById(R.id.order_id);
		mOrderDate = (TextView) headerView.findViewById(R.id.order_date);
		mShippingAddress = (TextView) headerView
				.findViewById(R.id.shipping_address);
		mShippingMethod = (TextView) headerView
				.findViewById(R.id.shipping_method);

		mPaymentAddress = (TextView) headerView
				.findViewById(R.id.payment_address);
		mPaymentMethod = (TextView) headerView.findViewById(R.id.payment_method);
		mViewFooter = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.order_detail_footer, null);
		// Only this inner container is cleared and refilled with totals, so the rest of the footer
		// layout stays in place.
		mViewFooterOption = ((LinearLayout) mViewFooter
				.findViewById(R.id.order_detail_footer_option));
		mListView.addFooterView(mViewFooter);
		mAdapter = new OrderAdapter(this, mItems);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Loading in onStart fetches the order again each time the screen becomes visible, not just on
	 * creation.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		loadData();
	}

	/**
	 * On failure only the loading view is hidden; header fields keep their layout defaults or the
	 * last loaded order.
	 */
	@Override
	public void onFailure(AbsRequest.BaseResult result) {
		mLoadingInfoView.hide();
	}

	@Override
	public void onSuccess(Object result) {
		mLoadingInfoView.hide();
		if (result instanceof Order) {
			mOrder = (Order) result;
			initOrderInfo();
			initFooterView();
		}
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		params.put("route", "mobile/api/showOrderInfo");
		params.put("order_id", mOrderId);
		OrderInfoRequest request = new OrderInfoRequest(this, params, this, 0);
		HttpManager.getInstance().get(request);
		mLoadingInfoView.setVisibility(View.GONE);
		mLoadingInfoView.showLoading();
	}

	private void initOrderInfo() {
		mTxtOrderId.setText(mOrder.orderId);
		mOrderDate.setText(mOrder.date);
		// Addresses are parsed as HTML, so markup in them such as line breaks is shown as
		// formatting rather than as raw tags.
		mShippingAddress.setText(Html.fromHtml(mOrder.shippingAddress));
		mShippingMethod.setText(mOrder.shippingMethod);
		mPaymentAddress.setText(Html.fromHtml(mOrder.paymentAddress));
		mPaymentMethod.setText(mOrder.paymentMethod);
		mAdapter.clear();
		mAdapter.addAll(mOrder.products);
		mAdapter.notifyDataSetChanged();
	}

	private void initFooterView() {
		// Old total rows are removed first; without this each reload would add another set of
		// totals under the previous ones.
		mViewFooterOption.removeAllViews();
		List<Order.Total> totals = mOrder.totals;
		// Adds one total_item row per entry, in list order; for example, a list of two totals
		// yields two title/price rows, and an empty list leaves the container empty.
		for (int i = 0; i < totals.size(); i++) {
			View itemView = LayoutInflater.from(this).inflate(
					R.layout.total_item, null);
			((TextView) itemView.findViewById(R.id.title)).setText(totals
					.get(i).title);
			((TextView) itemView.findViewById(R.id.price)).setText(totals
					.get(i).text);
			mViewFooterOption.addView(itemView);
		}
	}
}
