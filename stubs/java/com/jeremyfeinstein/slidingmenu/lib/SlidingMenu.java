/*
 * Stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no package
 * registry serves. A small working side menu written from the app's callers (FestamoActivity),
 * with only the members they use; it is not the library's code.
 *
 * attachToActivity() moves the window's content root (action bar and content frame) into this
 * view as its "above" child, ahead of the "behind" menu in child order, so an id found in both
 * resolves to the screen's content once setContentView has run. The menu stays GONE while closed;
 * opened, it shows at its side and the content slides aside by the menu's width. A window holds one
 * menu a side: a later menu on a side takes the place of the earlier one.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public static final int SLIDING_WINDOW = 0;

	public static final int TOUCHMODE_MARGIN = 0;

	private static final long SLIDE_DURATION = 250;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnCloseListener {
		void onClose();
	}

	private final FrameLayout mBehind;

	private View mAbove;

	private int mMode = LEFT;

	private int mBehindWidth;

	private Drawable mShadow;

	private int mShadowWidth;

	private float mFadeDegree;

	private int mTouchModeAbove;

	private boolean mMenuOpen;

	private OnOpenedListener mOnOpenedListener;

	private OnCloseListener mOnCloseListener;

	private final Runnable mHideClosedMenu = new Runnable() {
		@Override
		public void run() {
			if (!mMenuOpen) {
				mBehind.setVisibility(View.GONE);
			}
		}
	};

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.GONE);
		addView(mBehind, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		updateBehind();
	}

	/**
	 * Takes the decor's child that holds the content frame (SLIDING_WINDOW, the only style) as this
	 * menu's content and puts this menu in its place; a menu attached earlier wraps inside it.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View root = decor.findViewById(android.R.id.content);
		while (root.getParent() != decor) {
			root = (View) root.getParent();
		}
		ViewGroup parent = decor;
		View child = root;
		// An earlier menu on this side hands its content back to its parent.
		while (child instanceof SlidingMenu) {
			SlidingMenu menu = (SlidingMenu) child;
			View above = menu.mAbove;
			if (menu.mMode == mMode) {
				int index = parent.indexOfChild(menu);
				ViewGroup.LayoutParams params = menu.getLayoutParams();
				above.animate().cancel();
				above.setTranslationX(0);
				menu.removeView(above);
				menu.mAbove = null;
				parent.removeViewAt(index);
				parent.addView(above, index, params);
				if (parent == decor) {
					root = above;
				} else {
					((SlidingMenu) parent).mAbove = above;
				}
			} else {
				parent = menu;
			}
			child = above;
		}
		int index = decor.indexOfChild(root);
		ViewGroup.LayoutParams params = root.getLayoutParams();
		decor.removeViewAt(index);
		addView(root, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mAbove = root;
		decor.addView(this, index, params);
	}

	public void setMenu(int res) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(res, mBehind, true);
	}

	public void setMode(int mode) {
		mMode = mode;
		updateBehind();
	}

	public void setBehindWidthRes(int res) {
		mBehindWidth = getResources().getDimensionPixelSize(res);
		updateBehind();
	}

	@SuppressWarnings("deprecation")
	public void setShadowDrawable(int res) {
		mShadow = getResources().getDrawable(res);
		invalidate();
	}

	public void setShadowWidthRes(int res) {
		mShadowWidth = getResources().getDimensionPixelSize(res);
		invalidate();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOnOpenedListener = listener;
	}

	public void setOnCloseListener(OnCloseListener listener) {
		mOnCloseListener = listener;
	}

	public void toggle() {
		toggle(true);
	}

	public void toggle(boolean animate) {
		slide(!mMenuOpen, animate);
	}

	public void showContent(boolean animate) {
		slide(false, animate);
	}

	/**
	 * Whether the menu is open, not whether this view is on screen.
	 */
	@Override
	public boolean isShown() {
		return mMenuOpen;
	}

	private void updateBehind() {
		LayoutParams params = (LayoutParams) mBehind.getLayoutParams();
		params.width = mBehindWidth;
		params.gravity = (mMode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
		mBehind.setLayoutParams(params);
	}

	/**
	 * Opens or closes the menu; while it opens, the menu fades in from 1 - fade degree.
	 */
	private void slide(boolean open, boolean animate) {
		if (open == mMenuOpen) {
			return;
		}
		mMenuOpen = open;
		float offset = open ? (mMode == RIGHT ? -mBehindWidth : mBehindWidth) : 0;
		if (open) {
			mBehind.setVisibility(View.VISIBLE);
		}
		mBehind.animate().cancel();
		if (mAbove != null) {
			mAbove.animate().cancel();
		}
		if (animate && mAbove != null) {
			mBehind.setAlpha(open ? 1 - mFadeDegree : 1);
			mBehind.animate().alpha(open ? 1 : 1 - mFadeDegree).setDuration(SLIDE_DURATION);
			mAbove.animate().translationX(offset).setDuration(SLIDE_DURATION).withEndAction(mHideClosedMenu);
		} else {
			if (mAbove != null) {
				mAbove.setTranslationX(offset);
			}
			mBehind.setAlpha(1);
			mHideClosedMenu.run();
		}
		invalidate();
		if (open && mOnOpenedListener != null) {
			mOnOpenedListener.onOpened();
		} else if (!open && mOnCloseListener != null) {
			mOnCloseListener.onClose();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShadow != null && mAbove != null && mBehind.getVisibility() == View.VISIBLE) {
			if (mMode == RIGHT) {
				int edge = (int) (mAbove.getRight() + mAbove.getTranslationX());
				mShadow.setBounds(edge, 0, edge + mShadowWidth, getHeight());
			} else {
				int edge = (int) (mAbove.getLeft() + mAbove.getTranslationX());
				mShadow.setBounds(edge - mShadowWidth, 0, edge, getHeight());
			}
			mShadow.draw(canvas);
		}
	}
}
