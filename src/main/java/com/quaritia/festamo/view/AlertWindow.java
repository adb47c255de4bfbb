/*
 * Shows a message in a full-width popup placed below an anchor view, sliding it in and out with
 * two animations loaded once in the constructor. showPopMsg builds a new PopupWindow on each call
 * and stores it in mPopupWindow. Tapping the message starts the out-animation, and this object's
 * onAnimationEnd then dismisses whichever popup is stored at that time. getActionBarHeight
 * converts the theme's action bar size to pixels and does not touch the popup.
 */
package com.quaritia.festamo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaritia.festamo.R;

public class AlertWindow implements Animation.AnimationListener {

	/**
	 * Holds only the popup from the latest showPopMsg call, and that is the one onAnimationEnd
	 * dismisses.
	 */
	PopupWindow mPopupWindow;

	Context mContext;
	Animation inAnimation, outAnimation;


	/**
	 * 构造
	 */
	public AlertWindow(Context context) {
		super();
		mContext = context;
		inAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.pop_slide_down_in);
		outAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.pop_slide_up_out);
		// Only the out-animation reports to this listener, so the popup is dismissed when the
		// slide-out finishes, not when it starts.
		outAnimation.setAnimationListener(this);
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * 弹出Alert
	 * 
	 * @param msg
	 * @param actionBar
	 */
	public void showPopMsg(String msg, final View actionBar) {
		final View v = LayoutInflater.from(mContext).inflate(
				R.layout.alert_layout, null);
		TextView messageView = (TextView) v.findViewById(R.id.message);
		messageView.setText(msg);
		mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches can close the popup.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.update();
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				v.startAnimation(outAnimation);
			}
		});
		// Any exception from showing is printed and swallowed, and the in-animation is then
		// skipped because it follows the show call.
		try {
			mPopupWindow.showAsDropDown(actionBar, 0,
					0);
			v.startAnimation(inAnimation);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public int getActionBarHeight(Activity act) {

		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		// On Honeycomb and later the theme's actionBarSize is resolved; if it does not resolve,
		// the result stays 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (act.getTheme().resolveAttribute(
					android.R.attr.actionBarSize, tv, true)) {
				actionBarHeight = TypedValue.complexToDimensionPixelSize(
						tv.data, act.getResources().getDisplayMetrics());
			}
		} else {
			// On this path no attribute is resolved, so tv is converted with its initial fields.
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
					act.getResources().getDisplayMetrics());
		}
		return actionBarHeight;
	}

}
