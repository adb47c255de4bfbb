/*
 * Stand-in for ViewFlow (org.taptwo.android.widget, from the ViewFlow library), which no package
 * registry serves. A small working banner flow written from the app's callers (HomeActivity,
 * ProductListActivity, BannersFlowView), with only the members they use; it is not the library's
 * code. It shows its adapter's views one at a time, the position wrapped into the adapter's count,
 * moves on to the next one every time span once the auto-flow timer runs (a Handler on the main
 * looper, paused while the view is off the window), and tells its indicator the page and count.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ViewFlow extends FrameLayout {

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private Adapter mAdapter;

	private CircleFlowIndicator mIndicator;

	private int mPosition;

	private long mTimeSpan = 3000;

	private boolean mAutoFlow;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			showPage();
		}

		@Override
		public void onInvalidated() {
			showPage();
		}
	};

	private final Runnable mFlowRunnable = new Runnable() {
		@Override
		public void run() {
			mPosition++;
			showPage();
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context) {
		super(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		removeAllViews();
		showPage();
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
		updateIndicator();
	}

	public void setSelection(int position) {
		mPosition = position;
		showPage();
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		mHandler.removeCallbacks(mFlowRunnable);
		mHandler.postDelayed(mFlowRunnable, mTimeSpan);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			startAutoFlowTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mFlowRunnable);
		super.onDetachedFromWindow();
	}

	private int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	private void showPage() {
		int count = getCount();
		if (count > 0) {
			mPosition = (mPosition % count + count) % count;
			View current = getChildCount() > 0 ? getChildAt(0) : null;
			View page = mAdapter.getView(mPosition, current, this);
			if (page != current) {
				removeAllViews();
				addView(page);
			}
		} else {
			removeAllViews();
		}
		updateIndicator();
	}

	private void updateIndicator() {
		if (mIndicator != null) {
			mIndicator.setPage(mPosition, getCount());
		}
	}
}
