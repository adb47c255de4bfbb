/*
 * Shows the signed-in user's coupons in a list with a fixed header. The list is fetched again on
 * every onResume, and the loading view stays up until the request succeeds or fails. If the server
 * reports the session as logged out, this screen opens login and closes itself. The list's empty
 * view appears whenever the adapter holds no coupons.
 */
package com.quaritia.festamo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.activity.adapter.CouponAdapter;
import com.quaritia.festamo.model.MyCouponResult;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.request.MyCouponRequest;
import com.quaritia.festamo.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

public class MyCouponActivity extends FestamoActivity implements IRequestResultListener {
	LoadingInfoView mLoadingInfoView;
	ListView mListView;
	CouponAdapter mAdapter;
	TextView mTitle;
	
	public static void StartActivity(Activity a) {
		Intent i = new Intent(a, MyCouponActivity.class);
		a.startActivity(i);
		a.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_list);
		mLoadingInfoView = (LoadingInfoView)findViewById(R.id.loading_info);
		mListView = (ListView)findViewById(android.R.id.list);
		View header = View.inflate(this,R.layout.coupon_list_header, null);
		// The header is added before setAdapter, which older ListView versions require.
		mListView.addHeaderView(header);
		mAdapter = new CouponAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setEmptyView(findViewById(android.R.id.empty));
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}
	
	@Override
	public void onFailure(AbsRequest.BaseResult result) {
		// A failure only hides the loader, so any coupons from an earlier load stay on screen.
		mLoadingInfoView.setVisibility(View.GONE);
	}

	@Override
	public void onSuccess(Object data) {
		mLoadingInfoView.setVisibility(View.GONE);
		if (data instanceof MyCouponResult ) {
			MyCouponResult result = (MyCouponResult)data;
			if ( result.isLogout() ) {
				LoginActivity.StartActivity(this);
				// Finishing here keeps this screen off the back stack, so backing out of login
				// does not return to an empty coupon list.
				finish();
			} else {
				// Clearing before adding replaces the contents, so repeated resumes do not
				// duplicate coupons.
				mAdapter.clear();
				mAdapter.addAll(result.getCoupons());
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	
	private void loadData() {
		mLoadingInfoView.setVisibility(View.VISIBLE);
		mLoadingInfoView.showLoading();
		RequestParams params = new RequestParams();
		params.put("route", "mobile/api/getCoupon");
		MyCouponRequest request = new MyCouponRequest(this, params, this, 1);
		HttpManager.getInstance().get(request);
	}

}
