/*
 * Shows the cart review step: the items list plus a footer with totals, a coupon field, terms and
 * age checkboxes, and a place-order button. onCreate reads the cart from its arguments;
 * onCreateView builds the list and, when a cart is present, fills it and posts a totals request
 * for the chosen payment code. All network results come back through onSuccess or onFailure and
 * are told apart by type: totals rebuild the footer, while an order status either hands off to
 * payment or shows its error. Placing an order needs the checkboxes, and goPay then picks a web
 * page or PayPal from the returned pay URL or the payment code.
 */
package com.quaritia.festamo.cart;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.activity.PayPalActivity;
import com.quaritia.festamo.activity.WebViewActivity;
import com.quaritia.festamo.model.ItemTotals;
import com.quaritia.festamo.model.NewOrderStatus;
import com.quaritia.festamo.model.Order;
import com.quaritia.festamo.model.ShoppingCart;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.CouponVefifyRequest;
import com.quaritia.festamo.request.GetCheckoutDetailRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.request.SetOrderRequest;
import com.quaritia.festamo.util.FileUtil;
import com.quaritia.festamo.view.BaseContentFragment;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class CartFragment extends BaseContentFragment implements
		View.OnClickListener, IRequestResultListener {

	TextView mGrandtotalTitle;
	TextView mGrandtotal;

	ListView mListView;
	View mFooterView;
	CartTotalDetailsView mTotalsView;

	TextView mTerms;
	CheckBox mTermsCheckbox;
	CheckBox mAgeCheckbox;
	View mAgeTerm;
	TextView mCoupon;

	CartAdapter mAdapter;
	/**
	 * Created in restoreState and passed to the adapter, which then works on this same list;
	 * setCart refills it in place, so it has to exist before onCreateView runs.
	 */
	List<ShoppingCart.Item> mItems;

	ShoppingCart mCart;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCart = getArguments().getParcelable(CartCheckoutActivity.ARG_CART);
	}

	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_cart_flat,
				container, false);

		mGrandtotalTitle = (TextView) view.findViewById(R.id.grandtotal_title);
		mGrandtotal = (TextView) view.findViewById(R.id.grandtotal_value);
		view.findViewById(R.id.gocheckout).setOnClickListener(this);

		// Inflated without a parent because the ListView attaches it itself as a footer.
		mFooterView = inflater.inflate(R.layout.cart_list_footer, null);
		mTotalsView = (CartTotalDetailsView) mFooterView
				.findViewById(R.id.cart_totals_layout);

		mTerms = (TextView) mFooterView.findViewById(R.id.accept_terms_link);

		// Turn the terms and privacy phrases in the footer text into links
		mTerms.setMovementMethod(LinkMovementMethod.getInstance());
		String text = mTerms.getText().toString();
		SpannableString spannableString = new SpannableString(text);
		// The spans only react to taps because the movement method was set on the view above.
		ClickableSpan agbSpan = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				String url = getString(R.string.help_terms_and_conditions_url);
				WebViewActivity.StartActivity(getActivity(), url, null);
			}
		};

		ClickableSpan privacySpan = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				String url = getString(R.string.help_rivacy_and_data_protection_url);
				WebViewActivity.StartActivity(getActivity(), url, null);
			}
		};

		String agb = "AGB's";
		// indexOf gives -1 when the phrase is not in the text, and then that phrase gets no link.
		int agbOffset = text.indexOf(agb);
		if (agbOffset != -1) {
			spannableString.setSpan(agbSpan, agbOffset,
					agbOffset + agb.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		String privacy = "Privatsph\u00e4re Bestimmungen";
		int privacyOffset = text.indexOf(privacy);
		if (privacyOffset != -1) {
			spannableString.setSpan(privacySpan, privacyOffset,
					privacyOffset + privacy.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}

		mTerms.setText(spannableString);

		mAgeCheckbox = (CheckBox) mFooterView.findViewById(R.id.confirm_age_checkbox);
		mTermsCheckbox = (CheckBox) mFooterView.findViewById(R.id.accept_terms_checkbox);
		mAgeTerm = mFooterView.findViewById(R.id.age_layout);

		mCoupon = (TextView) mFooterView.findViewById(R.id.coupon_input);
		mFooterView.findViewById(R.id.coupon_apply_button).setOnClickListener(this);

		// The adapter gets this fragment as the click listener for the item photos.
		mAdapter = new CartAdapter(getActivity(), this, mItems);
		mListView = (ListView) view.findViewById(android.R.id.list);
		// addFooterView is called before setAdapter, an order ListView has required on older
		// platform releases.
		mListView.addFooterView(mFooterView);
		mListView.setAdapter(mAdapter);
		if (mCart != null) {
			setCart(mCart);
			// The checkout activity sets payment before it shows this step, so its code is
			// available here.
			loadTotals(mCart.payment.code);
		}
		return view;
	}

	protected void restoreState(Bundle savedState) {
		super.restoreState(savedState);
		mItems = new ArrayList<ShoppingCart.Item>();
	}

	@Override
	public void onFailure(AbsRequest.BaseResult result) {
		// Both indicators are hidden because the totals request shows the loading view while the
		// order and coupon requests show the progress bar.
		hideProgressBar();
		hideLoading();
	}

	@Override
	public void onSuccess(Object result) {
		hideProgressBar();
		hideLoading();
		if (result instanceof NewOrderStatus) {
			CartCheckoutActivity activity = (CartCheckoutActivity) getActivity();
			NewOrderStatus status = (NewOrderStatus) result;
			// The returned order is stored on the cart even when the status is not OK.
			mCart.order = status.getOrder();
			if (status.isOK()) {
				// The count is saved under pref_count before the menu cart is refreshed, and only
				// then does payment start.
				FileUtil.saveInt(getActivity(), "pref_count", status.count);
				activity.refreshMenuCart();
				goPay(status.payCode, status.payUrl);
			} else {
				scrollToBottom();
				activity.popupMsg(status.getError());
			}
		} else if (result instanceof ItemTotals) {
			ItemTotals totals = (ItemTotals) result;
			if (totals.isOK()) {
				// Totals are stored on the cart first and the footer is rebuilt from the cart's
				// list.
				mCart.setTotals(totals.getTotals());
				mTotalsView.addAll(mCart.getTotals());
			} else {
				scrollToBottom();
				showInfo(totals.getError());
			}
		}
	}

	private void scrollToBottom() {
		if (mTermsCheckbox != null) {
			mTermsCheckbox.requestFocus();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.gocheckout:
			CartCheckoutActivity activity = (CartCheckoutActivity) getActivity();
			// The age confirmation is required while its row is set visible, which setCart ties to
			// isKaufPay(), even when the footer is scrolled off screen.
			if (mAgeTerm.getVisibility() == View.VISIBLE && !mAgeCheckbox.isChecked()) {
				activity.popupMsg(getString(R.string.check_age_term));
			} else if (!mTermsCheckbox.isChecked()) {
				activity.popupMsg(getString(R.string.check_terms));
			} else {
				saveOrder();
			}
			break;
		case R.id.coupon_apply_button:
			// Input made only of spaces trims to empty and sends nothing.
			String couponCode = mCoupon.getText().toString().trim();
			if (!TextUtils.isEmpty(couponCode)) {
				redeemCoupon(couponCode);
			}
			break;
		}
	}

	/**
	 * Replaces the list's contents rather than the list itself, because the adapter holds this
	 * same list object.
	 */
	public void setCart(ShoppingCart shoppingCart) {
		mItems.clear();
		mItems.addAll(shoppingCart.getAllItems());
		mAdapter.notifyDataSetChanged();
		showAgeTerm(mCart.isKaufPay());
	}

	private void showAgeTerm(boolean show) {
		// mAgeTerm is null until onCreateView has run, and then the call does nothing.
		if (mAgeTerm != null) {
			mAgeTerm.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	private void loadTotals(String paycode) {
		RequestParams params = new RequestParams();
		params.put("route", "mobile/api/getCheckoutDetail");
		// The result is handled in onSuccess or onFailure, and the loading view stays up until one
		// of them runs.
		params.put("payment_id", paycode);

		GetCheckoutDetailRequest request = new GetCheckoutDetailRequest(
				getActivity(), params, this, 0);
		HttpManager.getInstance().post(request);
		showLoading();
	}

	private void saveOrder() {
		RequestParams params = new RequestParams();
		params.put("route", "mobile/api/setOrder");
		// The address is optional; the payment code, both checkbox flags as 1 or 0, and a coupon
		// only when the field is non-empty make up the rest.
		if (mCart.shippingAddress != null) {
			params.put("address_id", mCart.shippingAddress.id);
		}
		params.put("payment_method", mCart.getPaymentCode());
		params.put("per_info01", mAgeCheckbox.isChecked() ? 1 : 0);
		params.put("per_info", mTermsCheckbox.isChecked() ? 1 : 0);
		// Unlike in redeemCoupon, the coupon text is sent here without trimming.
		if (!TextUtils.isEmpty(mCoupon.getText())) {
			params.put("coupon", mCoupon.getText().toString());
		}
		SetOrderRequest request = new SetOrderRequest(getActivity(), params,
				this, 0);
		HttpManager.getInstance().post(request);
		showProgressBar();
	}

	private void redeemCoupon(String couponCode) {
		RequestParams params = new RequestParams();
		params.put("route", "mobile/api/redeemCoupon");
		params.put("coupon", couponCode);
		CouponVefifyRequest request = new CouponVefifyRequest(getActivity(), params, this, 0);
		HttpManager.getInstance().post(request);
		showProgressBar();
	}

	private void goPay(String paycode, String payurl) {
		// A pay URL from the server wins; otherwise the payment code picks a fixed page,
		// pp_standard goes to PayPal, and any other code leaves the screen as it is.
		String mtd = mCart.getPaymentCode();
		Order order = mCart.order;
		if (!TextUtils.isEmpty(payurl)) {
			goWebPay(order.orderId, paycode, null, payurl);
		} else if ("cheque_new".equals(mtd)) {
			goWebPay(order.orderId, paycode, getString(R.string.buy_on_invoice),
					getString(R.string.buy_on_invoice_url));
		} else if ("cod".equals(mtd)) {
			goWebPay(order.orderId, paycode, getString(R.string.cash_on_delivery),
					getString(R.string.cash_on_delivery_url));
		} else if ("cheque".equals(mtd)) {
			goWebPay(order.orderId, paycode, getString(R.string.bank_transfer),
					getString(R.string.bank_transfer_url));
		} else if ("pp_standard".equals(mtd)) {
			goPaypal();
		}
	}

	private void goWebPay(String orderid, String paycode, String title, String url) {
		// For example, a url of base?x=1 with order 42 and paycode P gives
		// base?x=1&order_id=42&paycode=P, with both values URL-encoded.
		Uri.Builder builder = Uri.parse(url).buildUpon();
		builder.appendQueryParameter("order_id", orderid);
		builder.appendQueryParameter("paycode", paycode);
		String href = builder.build().toString();
		// finish only marks the activity to end, so getActivity still returns it for the start
		// call below.
		getActivity().finish();
		WebViewActivity.StartActivity(getActivity(), href, WebViewActivity.FROM_TYPE_CHECKOUT);
	}

	private void goPaypal() {
		getActivity().finish();
		PayPalActivity.StartActivity(getActivity(), mCart);
	}
}
