package com.quaritia.festamo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks its listener for more items when it is scrolled to its last row, and for a
 * refresh when it is dragged down while at its top. Each request is made once until the matching
 * stop call.
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

	public interface ListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private ListViewListener mListener;
	private boolean mPullLoadEnable;
	private boolean mPullRefreshEnable;
	private boolean mLoadingMore;
	private boolean mRefreshing;
	private float mDownY = -1;
	private int mTouchSlop;

	public PullListView(Context context) {
		super(context);
		initView();
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		setOnScrollListener(this);
	}

	public void setXListViewListener(ListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
	}

	public void stopLoadMore() {
		mLoadingMore = false;
	}

	public void stopRefresh() {
		mRefreshing = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Header and footer rows alone do not count as a list that reached its end.
		int items = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
		if (items > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& mPullLoadEnable && !mLoadingMore && mListener != null) {
			mLoadingMore = true;
			mListener.onLoadMore();
		}
	}

	/**
	 * Watches the drag here rather than in onTouchEvent, which does not see the down event when a
	 * row takes it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownY >= 0 && ev.getY() - mDownY > mTouchSlop && isAtTop()
					&& mPullRefreshEnable && !mRefreshing && mListener != null) {
				mRefreshing = true;
				mListener.onRefresh();
			}
			break;
		default:
			mDownY = -1;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}
}
