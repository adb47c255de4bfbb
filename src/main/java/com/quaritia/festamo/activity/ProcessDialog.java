/*
 * A loading dialog in a transparent style whose image spins and which can show an optional message
 * and a custom background.
 */
package com.quaritia.festamo.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritia.festamo.R;

/**
 * Transparent dialog with a rotating loading image and an optional message.
 */
public class ProcessDialog extends Dialog {
	private ImageView mLoadingImg;
	private TextView mMesssageTV;
	private View mProgressBg;
	/**
	 * -1 means no custom background; any other value is applied to the dialog container in
	 * onCreate.
	 */
	private int mBgId = -1;

	public ProcessDialog(final Context context) {
		super(context, R.style.Transparent_Dialog);
	}

	/**
	 * bg is a resource id kept until onCreate, because the container view does not exist before
	 * then.
	 */
	public ProcessDialog(Context context, int bg) {
		super(context, R.style.Transparent_Dialog);
		mBgId = bg;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog);

		mLoadingImg = (ImageView) findViewById(R.id.loading_img);
		mMesssageTV = (TextView) findViewById(R.id.message);
		mProgressBg = findViewById(R.id.dialog_container);
		if (mBgId != -1) {
			mProgressBg.setBackgroundResource(mBgId);
		}
	}

	/**
	 * The rotation is loaded and restarted on every focus change, so it runs again each time the
	 * dialog window gains or loses focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Animation rotateAnimation = AnimationUtils.loadAnimation(
				getContext(), R.anim.rotate);
		mLoadingImg.startAnimation(rotateAnimation);
	}

	public void showMessage(String message) {
		// show() runs first because the first show triggers onCreate, which looks up the message
		// view; setting text before that would hit a null field. A null or empty message hides the
		// line.
		show();
		if (!TextUtils.isEmpty(message)) {
			mMesssageTV.setText(message);
			mMesssageTV.setVisibility(View.VISIBLE);
		} else {
			mMesssageTV.setText("");
			mMesssageTV.setVisibility(View.GONE);
		}
	}

}
