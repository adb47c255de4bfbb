/*
 * Shows the category menu as an expandable list backed by a MenuExpandableListAdapter that every
 * constructor creates and installs. loadCategories sends a category request with this view as the
 * result listener. onSuccess or onFailure then hides the progress dialog, and on success the
 * adapter is refilled with the returned categories plus a favorites entry. Group and child clicks
 * both resolve to a Category, which goes to the OnMenuClickListener if one is set. Saved state
 * nests the adapter's SavedState around the list's own state, so saving and restoring must both go
 * through the adapter.
 */
package com.quaritia.festamo.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.activity.ProcessDialog;
import com.quaritia.festamo.activity.adapter.MenuExpandableListAdapter;
import com.quaritia.festamo.model.Category;
import com.quaritia.festamo.model.CategoryMenuList;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.CategoryDataRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.loopj.android.http.RequestParams;

/**
 * MenuListView is an ExpandableListView to display the category menu. It also
 * can export its current state to be saved when the screen rotates, and we can
 * restore this state when recreating this view.
 * 
 */
public class MenuListView extends ExpandableListView implements ExpandableListView.OnGroupClickListener,
		ExpandableListView.OnChildClickListener, IRequestResultListener {
	public static final String MENU_SAVED_STATE = "MENU_SAVED_STATE";
	MenuExpandableListAdapter mAdapter;
	ProcessDialog mProgress;
	OnMenuClickListener mMenuClickListener;

	public MenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public MenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MenuListView(Context context) {
		super(context);
		initView();
	}

	public void setOnMenuClickListener(OnMenuClickListener listener) {
		mMenuClickListener = listener;
	}

	private void initView() {
		mAdapter = new MenuExpandableListAdapter(getContext());
		setAdapter(mAdapter);
		setOnGroupClickListener(this);
		setOnChildClickListener(this);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// The adapter wraps the list's own state into its SavedState, which onRestoreInstanceState
		// later unpacks.
		return mAdapter.onSaveInstanceState(super.onSaveInstanceState());
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// A state the adapter did not make goes straight to the list, and the adapter keeps
		// whatever it holds. Otherwise the list restores its inner state before the adapter
		// restores its own.
		if (state instanceof MenuExpandableListAdapter.SavedState) {
			MenuExpandableListAdapter.SavedState ss = (MenuExpandableListAdapter.SavedState) state;
			super.onRestoreInstanceState(ss.getSuperState());
			mAdapter.onRestoreInstanceState(ss);
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	/**
	 * A request is sent only while the adapter has no groups, so repeat calls after a successful
	 * load show no dialog and fetch nothing. showLoading is not read.
	 */
	public void loadCategories(boolean showLoading) {
		if (mAdapter.getGroupCount() <= 0) {
			RequestParams params = new RequestParams();
			params.put("route", "mobile/api/categoryAll");
			CategoryDataRequest request = new CategoryDataRequest(getContext(), params, this, 0);
			HttpManager.getInstance().get(request);
			// The dialog is shown after the request is handed off. If creating the dialog throws,
			// loading goes on without one.
			showProgressBar();
		}
	}

	@Override
	public void onFailure(AbsRequest.BaseResult baseResult) {
		// Only the dialog is hidden. The adapter stays empty, so the next loadCategories call
		// sends the request again.
		hideProgressBar();
	}

	@Override
	public void onSuccess(Object object) {
		hideProgressBar();
		if (object instanceof CategoryMenuList) {
			CategoryMenuList result = (CategoryMenuList) object;
			// Append a pseudo category for the favorite items
			Category favoriteMenu = new Category(-100, getContext().getString(R.string.favorite_items));
			if (result.mMenuList != null) {
				// The favorites entry is appended to the end of the list, so it becomes the last
				// group.
				result.mMenuList.add(favoriteMenu);
			}
			// Clearing first means a later result replaces the groups instead of adding to them.
			mAdapter.clear();
			mAdapter.addAll(result.mMenuList);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void showProgressBar() {
		if (mProgress == null) {
			try {
				mProgress = new ProcessDialog(getContext());
			} catch (Exception exception) {
				return;
			}
		}
		mProgress.show();
	}

	private void hideProgressBar() {
		try {
			if (mProgress != null)
				mProgress.dismiss();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		Category category = (Category) mAdapter.getGroup(groupPosition);
		if (mMenuClickListener != null) {
			mMenuClickListener.onMenuClick(category);
		}
		// Returning false leaves the click unhandled, so the list still expands or collapses the
		// group.
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		Category category = (Category) mAdapter.getChild(groupPosition, childPosition);
		if (mMenuClickListener != null) {
			mMenuClickListener.onMenuClick(category);
		}
		return false;
	}

	public static interface OnMenuClickListener {
		public void onMenuClick(Category category);
	}

}
