/*
 * Base for product models: getDiscount returns promotionalPrice when it is non-empty, otherwise
 * the special field.
 */
package com.quaritia.festamo.model;

import android.text.TextUtils;

/**
 *商品抽象类
 */
public abstract class AbsProduct{
	public String price;
	protected String promotionalPrice;
	protected String special;
	public String getDiscount() {
		return !TextUtils.isEmpty(promotionalPrice) ? promotionalPrice : special;
	}
}
