/*
 * Stand-in for CircleFlowIndicator (org.taptwo.android.widget, from the ViewFlow library), which no
 * package registry serves. A small working page indicator written from the app's callers, with only
 * the members they use; it is not the library's code. It draws one circle per page of its ViewFlow,
 * the current one filled and the others as rings.
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View {

	private static final int COLOR = 0xFF888888;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final float mRadius;

	private int mCount;

	private int mCurrent;

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRadius = 4 * getResources().getDisplayMetrics().density;
		mPaint.setColor(COLOR);
		mPaint.setStrokeWidth(mRadius / 3);
	}

	/**
	 * Called by ViewFlow with its current page and page count.
	 */
	void setPage(int current, int count) {
		if (count != mCount) {
			mCount = count;
			requestLayout();
		}
		mCurrent = current;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getPaddingLeft() + getPaddingRight() + (int) Math.ceil(Math.max(0, mCount * 4 - 2) * mRadius);
		int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * mRadius);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float step = 4 * mRadius;
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float x = getPaddingLeft() + (contentWidth - (mCount * step - 2 * mRadius)) / 2 + mRadius;
		float y = getPaddingTop() + contentHeight / 2f;
		for (int i = 0; i < mCount; i++) {
			if (i == mCurrent) {
				mPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(x + i * step, y, mRadius, mPaint);
			} else {
				mPaint.setStyle(Paint.Style.STROKE);
				canvas.drawCircle(x + i * step, y, mRadius - mPaint.getStrokeWidth() / 2, mPaint);
			}
		}
	}
}
