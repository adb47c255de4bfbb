/*
 * Shared base for the app's HTTP API requests. It holds the server route names and common
 * parameter keys, plus the state every request carries: the context, the parameters, a result
 * listener and an int message value. Subclasses supply parseSuccessResult, which turns a decoded
 * JSON reply into a model object.
 */
package com.quaritia.festamo.request;

import android.content.Context;

import com.loopj.android.http.RequestParams;

public abstract class AbsRequest {
	/**
	 * Route values are relative API paths; one of them is sent under the PARAM_ROUTE key.
	 */
	public static final String ROUTE_CATEGORY_ALL = "mobile/api/categoryAll";
	public static final String ROUTE_PRODUCT_LIST = "mobile/api/getProductList";
	public static final String ROUTE_PRODUCT_INFO = "mobile/api/getProductInfo";
	public static final String ROUTE_PRODUCT_ADDPRODUCTREVIEW = "mobile/api/addProductReview";
	public static final String ROUTE_PRODUCT_REVIEWS = "mobile/api/getReviewList";
	public static final String ROUTE_APP_VERSION = "mobile/api/updateAppSystem";
	public static final String ROUTE_CARTINFO = "mobile/api/getCartInfo";
	public static final String ROUTE_CART_REMOVE = "mobile/api/deleteCartProduct";
	public static final String ROUTE_DEL_ADDRESS = "mobile/api/delAddress";
	public static final String ROUTE_EDIT_ADDRESS = "mobile/api/editAddressInfo";
	public static final String ROUTE_NEW_ORDER = "mobile/api/setOrder";
	public static final String ROUTE_ORDER_LIST = "mobile/api/showOrderLst";
	public static final String ROUTE_ORDER_INFO = "mobile/api/showOrderInfo";
	public static final String ROUTE_SHOW_ADDRESS = "mobile/api/getAddressOne";
	public static final String ROUTE_SELECT_SIZE = "mobile/api/getSizeSelectValue";
	public static final String ROUTE_FILTERLIST = "mobile/api/getAtrrList";
	public static final String ROUTE_SORTLIST = "mobile/api/getSortList";
	public static final String ROUTE_ADD_ADDRESS = "mobile/api/addAddressInfo";
	public static final String ROUTE_GET_PAYMENTS = "mobile/api/getPaymentMethods";
	public static final String ROUTE_SIZE = "mobile/api/getSizeData";
	public static final String ROUTE_PRODUCT_ADDCART = "mobile/api/addCart";
	public static final String ROUTE_PRODUCT_ADDTOWISH = "mobile/api/addToWishList";
	public static final String ROUTE_REGISTER = "mobile/api/register";
	public static final String ROUTE_FORGOT_PASSWORD = "mobile/api/forget";
	public static final String ROUTE_LOGIN = "mobile/api/login";
	public static final String ROUTE_LOGOUT = "mobile/api/logout";
	public static final String ROUTE_USER_INFO = "mobile/api/getCustmoerInfo";
	public static final String ROUTE_ADDRESS_LIST = "mobile/api/showAddressLst";
	public static final String ROUTE_WISH_LIST = "mobile/api/showWishlistLst";
	public static final String ROUTE_WISH_DELETE = "mobile/api/delWishlist";
	public static final String ROUTE_CONTACT_US = "mobile/api/contactUs";
	public static final String ROUTE_RESET_PASSWORD = "mobile/api/setNewPassword";
	public static final String ROUTE_USER_EDIT = "mobile/api/editInfo";
	public static final String ROUTE_MY_COUPON = "mobile/api/getCoupon";
	public static final String ROUTE_REDEEM_COUPON = "mobile/api/redeemCoupon";
	public static final String ROUTE_CHECKOUT_DETAIL = "mobile/api/getCheckoutDetail";
	public static final String ROUTE_HOME = "mobile/api/home";
	public static final String ROUTE_RETURNS_ORDER = "mobile/api/getOrderInfo";
	public static final String ROUTE_RETURNS = "mobile/api/getApplyForReturn";
	public static final String ROUTE_RETURNS_NEW = "mobile/api/addReturnApply";
	public static final String ROUTE_HISTORY_LIST = "mobile/api/getViewedList";
	public static final String ROUTE_HISTORY_DEL = "mobile/api/delViewed";
	public static final String PARAM_PRODUCT_ID = "product_id";
	public static final String PARAM_CATEGORY_ID = "category_id";
	/**
	 * Key under which a ROUTE_* value is passed.
	 */
	public static final String PARAM_ROUTE = "route";
	public static final String PARAM_LIMIT = "limit";
	public static final String PARAM_QUERY = "q";
	public static final String PARAM_ORDER = "order";
	public static final String PARAM_SORT = "sort";
	public static final String PARAM_ADDRESS_ID = "address_id";
	/**
	 * Page index key; the key itself is the single letter p.
	 */
	public static final String PARAM_PAGE = "p";

	protected Context mContext;
	/**
	 * Stored unchanged from the constructor for whoever handles this request.
	 */
	public int mMsg;
	/**
	 * Never null after construction, so callers can add parameters without checking.
	 */
	public RequestParams mParams;
	public IRequestResultListener mIRequestResultListener;

	/**
	 * Receives the decoded reply, typically a JSONObject or JSONArray. Returns the parsed model,
	 * or null when it cannot be parsed.
	 */
	public abstract Object parseSuccessResult(Object result);

	public AbsRequest(Context context, RequestParams params, IRequestResultListener listener, int msg) {
		mParams = params;
		// A null params argument is replaced by an empty RequestParams.
		if (mParams == null) {
			mParams = new RequestParams();
		}
		mIRequestResultListener = listener;
		mContext = context;
		mMsg = msg;
	}

	public static class BaseResult {
		/**
		 * -1 until a reply sets it, so an unfilled result can be told apart.
		 */
		public int code = -1;
		public String msg;
		public Object result = null;
	}
}
