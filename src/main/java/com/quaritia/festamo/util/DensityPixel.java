package com.quaritia.festamo.util;

import android.content.Context;

public class DensityPixel {

	/**
	 * Converts dp to pixels with the display density, rounded to the nearest pixel.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
