/*
 * Shows the user's wishlist and lets them remove entries or open a product. onResume fetches the
 * list, and both the list response and the delete response come back through onSuccess, told apart
 * by their type. A successful delete triggers a fresh list request, so the list always reflects
 * the server rather than a local removal. A logged-out result from either request opens login and
 * closes this screen. mItems is the list handed to FavAdapter, and it is refilled in place rather
 * than replaced.
 */
package com.quaritia.festamo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.activity.adapter.FavAdapter;
import com.quaritia.festamo.model.FavItem;
import com.quaritia.festamo.model.WishDeleteStatus;
import com.quaritia.festamo.model.WishListResult;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.request.WishDeleteRequest;
import com.quaritia.festamo.request.WishListRequest;
import com.quaritia.festamo.view.LoadingInfoView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class MyFavActivity extends FestamoActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IRequestResultListener {

	/**
	 * Toggled by the action button and pushed into the adapter, which decides how rows show edit
	 * controls.
	 */
	boolean isEditMode = false;
	FavAdapter mAdapter;
	List<Object> mItems = new ArrayList<Object>();
	ListView mListView;
	LoadingInfoView mLoadingInfoView;
	View mEmptyView;
	
	public static void StartActivity(Activity a) {
		Intent i = new Intent(a, MyFavActivity.class);
		a.startActivity(i);
		a.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fav_actitity);
		mLoadingInfoView = (LoadingInfoView)findViewById(R.id.loading_info);
		mEmptyView = findViewById(android.R.id.empty);
		mListView = (ListView)findViewById(android.R.id.list);
		mListView.setEmptyView(mEmptyView);
		mAdapter = new FavAdapter(this, mItems);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// false suppresses the progress bar because the full-screen LoadingInfoView is shown
		// instead.
		loadData(false);
		mLoadingInfoView.setVisibility(View.VISIBLE);
		mLoadingInfoView.showLoading();
	}
	@Override
	public void onFailure(AbsRequest.BaseResult result) {
		hideProgressBar();
		// Either failing request, list or delete, ends here with the progress bar hidden and the
		// loader switched to its error state.
		mLoadingInfoView.showError();
	}
	@Override
	public void onSuccess(Object data) {
		hideProgressBar();
		if (data instanceof WishListResult ) {
			WishListResult result = (WishListResult)data;
			if ( result.isLogout() ) {
				LoginActivity.StartActivity(this);
				finish();
			} else {
				// The loader is hidden only once real items arrive; a logged-out result leaves the
				// screen instead.
				mLoadingInfoView.setVisibility(View.GONE);
				mItems.clear();
				mItems.addAll(result.getItems());
				mAdapter.notifyDataSetChanged();
			}
		} else if ( data instanceof WishDeleteStatus) {
			mLoadingInfoView.setVisibility(View.GONE);
			WishDeleteStatus result = (WishDeleteStatus)data;
			if ( result.isLogout() ) {
				LoginActivity.StartActivity(this);
				finish();
			} else {
				// After a delete, the list is reloaded with the progress bar, which the next list
				// response hides.
				loadData(true);
			}
		}
	}
	
	private void loadData(boolean showLoading) {
		RequestParams params = new RequestParams();
		params.put("route", "mobile/api/showWishlistLst");
		WishListRequest request = new WishListRequest(this, params, this, 1);
		HttpManager.getInstance().get(request);
		if(showLoading ) {
			showProgressBar();
		}
	}
	
	private void removeFavItem(FavItem item) {
		// The progress bar shown here is hidden by whichever callback answers the delete request.
		showProgressBar();
		RequestParams params = new RequestParams();
		params.put("route", "mobile/api/delWishlist");
		params.put("product_id", item.productId);
		WishDeleteRequest request = new WishDeleteRequest(this, params, this, 1);
		HttpManager.getInstance().get(request);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if ( id == R.id.action_button) {
			isEditMode = !isEditMode;
			// The adapter is redrawn so every visible row switches between normal and edit layouts
			// at once.
			mAdapter.setEditMode(isEditMode);
			mAdapter.notifyDataSetChanged();
		} else if ( id == R.id.remove_button ) {
			// The remove button carries its row's item under R.id.tag_object, and a tag of any
			// other type is ignored.
			Object obj = v.getTag(R.id.tag_object);
			if ( obj instanceof FavItem) {
				removeFavItem((FavItem)obj);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list has no header, so the click position maps directly to an adapter item; a null
		// item opens nothing.
		FavItem item = (FavItem)mAdapter.getItem(position);
		if ( item != null ) {
			ProductDetailActivity.StartActivity(this, 0, item.productId);
		}
	}
	
	
}
