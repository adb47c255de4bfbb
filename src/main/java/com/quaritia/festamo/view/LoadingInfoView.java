/*
 * Status panel that switches between a loading section with a spinning image and a message
 * section, both inflated from errorview. showLoading and showMessage toggle which section is
 * visible. showError chooses the text: the first string passed in, or else a string resource
 * picked by the reloading flag. Taps on the tip image or the message call the RefreshListener, but
 * those click listeners are only attached by showError when reloading is true and a non-empty
 * message is given.
 */
package com.quaritia.festamo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaritia.festamo.R;

public class LoadingInfoView extends LinearLayout implements android.view.View.OnClickListener {
	private ViewGroup mLoadingView;
	private ViewGroup mErrorInfoView;
	private TextView mMessageView;
	private View mTipView;
	private Context mContext;
	private RefreshListener mListener;
	/**
	 * This initializer runs after the super constructor, so getContext() is already available when
	 * the inflater is created.
	 */
	private LayoutInflater mInflater = LayoutInflater.from(getContext());
	private TextView mLoadingText = null;
	
	public LoadingInfoView(Context context) {
		// The cast picks the two-argument constructor, which does all the inflating and view
		// lookups.
		this(context, (AttributeSet) null);
	}

	public LoadingInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater.inflate(R.layout.errorview, this);
		mLoadingView = (ViewGroup) findViewById(R.id.loading_parent);
		mErrorInfoView = (ViewGroup) findViewById(R.id.error_parent);
		mMessageView = (TextView) findViewById(R.id.message);
		mTipView = findViewById(R.id.tip_img);
		mLoadingText = (TextView)findViewById(R.id.loading_text);
		mContext = context;
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public boolean isLoading() {
		// This is true only while both this view and its loading section are visible.
		return getVisibility() == View.VISIBLE
				&& mLoadingView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	public void setRefreshListener(RefreshListener listener) {
		mListener = listener;
	}

	public void showError() {
		// An empty array leaves msg null, so this shows the try_later string.
		showError(false, new String[] {});
	}

	public void showError(boolean reloading, String... msgList) {
		setVisibility(View.VISIBLE);
		String msg = null;
		if (msgList != null && msgList.length > 0) {
			msg = msgList[0];
		}
		if (!TextUtils.isEmpty(msg)) {
			showMessage(msg);
			if (reloading) {
				mTipView.setOnClickListener(this);
				mMessageView.setOnClickListener(this);
			}
		} else {
			// With no message, reloading only changes the text to the reloading string; no click
			// listeners are attached on this path.
			if (reloading) {
				msg = mContext.getResources().getString(
						R.string.reloading);
			} else {
				msg = mContext.getResources().getString(R.string.try_later);
			}
			showMessage(msg);
		}
	}

	public void showLoading() {
		setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.VISIBLE);
		mErrorInfoView.setVisibility(View.GONE);
		// The rotation is loaded anew on each call and started on the loading image.
		Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.rotate);
		findViewById(R.id.loading_img).startAnimation(rotateAnimation);
	}

	public void showLoading(String text) {
		// Unlike showLoading(), this does not make the whole view visible, so a hidden view stays
		// hidden.
		mLoadingView.setVisibility(View.VISIBLE);
		mErrorInfoView.setVisibility(View.GONE);
		Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(),
				R.anim.rotate);
		findViewById(R.id.loading_img).startAnimation(rotateAnimation);
		mLoadingText.setText(text);
	}

	public void showMessage(String text) {
		mLoadingView.setVisibility(View.GONE);
		mErrorInfoView.setVisibility(View.VISIBLE);
		mMessageView.setText(text);
	}

	public static interface RefreshListener {
		void onRefresh();
	}
}
