/*
 * Runs a PayPal payment for a shopping cart inside a WebView. StartActivity builds the checkout
 * URL from the cart total, the shipping address and the order id and passes it as an intent extra.
 * onCreate appends one more query parameter and loads the page. A blocking progress dialog covers
 * the screen until the first page finishes. A load error ends the activity with RESULT_CANCELED,
 * as does the back button.
 */
package com.quaritia.festamo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.Address;
import com.quaritia.festamo.model.ShoppingCart;

public class PayPalActivity extends FestamoActivity {
	public static final String EXTRA_URL = "url";
	static final String TAG = "PayPalActivity";
	WebView webView;
	ProgressDialog loadingDialog;

	/**
	 * Each value goes through Uri.Builder, which percent-encodes it, so spaces and other special
	 * characters in address fields reach PayPal intact.
	 */
	public static void StartActivity(Activity context, ShoppingCart cart) {
		final Intent intent = new Intent(context, PayPalActivity.class);
		Uri.Builder builder = Uri.parse(
				"https://www.paypal.com/cgi-bin/webscr").buildUpon();
		builder.appendQueryParameter("cmd", "_xclick");
		builder.appendQueryParameter("business", "payments@merchant.example");
		builder.appendQueryParameter("item_name", "Shop Test Cart");
		builder.appendQueryParameter("currency_code", "EUR");
		builder.appendQueryParameter("page_style", "Primary");
		builder.appendQueryParameter("no_note", "1");
		builder.appendQueryParameter("rm", "2");
		builder.appendQueryParameter("charset", "utf-8");
		// The amount is the cart total's value string passed unchanged; no rounding or formatting
		// happens here.
		builder.appendQueryParameter("amount", cart.getTotal().value);
		builder.appendQueryParameter("lc", "DE");
		builder.appendQueryParameter("cpp_logo_image",
				"http://brand.example/img/logo.png");
		
		builder.appendQueryParameter("return", "http://www.shop.example/index.php?route=mobile/api/paysuccess");
		builder.appendQueryParameter("cancel_return", "http://www.shop.example/index.php?route=mobile/api/paycancel");
		builder.appendQueryParameter("notify_url", "http://www.shop.example/index.php?route=payment/pp_standard/callback");

		// Buyer fields are added only when the cart has a shipping address; empty strings fill the
		// fields the Address model does not supply.
		Address address = cart.shippingAddress;
		if (address != null) {
			builder.appendQueryParameter("first_name", address.firstName);
			builder.appendQueryParameter("last_name", address.lastName);
			builder.appendQueryParameter("address1", address.address);
			builder.appendQueryParameter("address2", "");
			builder.appendQueryParameter("city", address.city);
			builder.appendQueryParameter("state", "");
			builder.appendQueryParameter("country", address.country);
			builder.appendQueryParameter("email", "");
			builder.appendQueryParameter("zip", address.zip);
			builder.appendQueryParameter("address_override", "0");
		}
		// The order id is sent in the custom field only when the cart has an order; otherwise the
		// payment carries no order reference.
		if (cart.order != null) {
			builder.appendQueryParameter("custom", cart.order.orderId);
		}
		String url = builder.build().toString();
		intent.putExtra(PayPalActivity.EXTRA_URL, url);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paypal);
		// Stays up until the first page finishes loading, where onPageFinished dismisses it, or
		// until onDestroy.
		loadingDialog = ProgressDialog.show(
				this,
				"",
				getString(R.string.cart_paypal_establishing_secure_connection),
				true);
		initView();
		// The showTopPanel parameter is appended to the passed URL before loading;
		// String.valueOf(Boolean.FALSE) yields the text "false".
		Uri.Builder builder = Uri.parse(getIntent().getStringExtra(EXTRA_URL))
				.buildUpon();
		builder.appendQueryParameter("showTopPanel",
				String.valueOf(Boolean.FALSE));
		String url = builder.build().toString();
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// Backing out is reported to the caller as a cancelled payment.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed here when the activity closes before any page finishes; the null
		// check is needed because onPageFinished clears the field after dismissing it.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * Touch down and up pull focus to the WebView so fields in the page can take keyboard input;
	 * returning false lets the WebView still handle the touch itself.
	 */
	private class PayPalWebViewOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent evt) {
			switch (evt.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
				if (!view.hasFocus()) {
					view.requestFocus();
				}
				break;

			default:
				break;
			}

			return false;
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		webView = (WebView) findViewById(R.id.paypal_webview);
		webView.setFocusable(true);
		webView.requestFocus(View.FOCUS_DOWN);

		webView.setOnTouchListener(new PayPalWebViewOnTouchListener());

		WebSettings webSettings = webView.getSettings();
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(false);

		// The client is installed before onCreate calls loadUrl, so events from the first page
		// reach it.
		webView.setWebViewClient(new PayPalWebViewClient());
		webSettings.setJavaScriptEnabled(true);
	}

	private class PayPalWebViewClient extends WebViewClient {
		/**
		 * Looked up when the client is constructed, inside initView after setContentView, so the
		 * view already exists.
		 */
		ScrollView scrollView = (ScrollView) findViewById(R.id.paypal_scrollview);

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			Log.d(TAG, "paypal url: " + url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// A page can finish loading after the activity has started finishing; the dialog and
			// scroll work is skipped then.
			if (PayPalActivity.this.isFinishing()) {
				return;
			}
			// Only the first finished page dismisses the dialog; setting the field to null makes
			// later page loads skip this block.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			// Each finished page scrolls the surrounding ScrollView back to the top.
			scrollView.scrollTo(0, 0);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Any load error ends the flow with the same result code as pressing back, so the
			// caller cannot tell the two apart by that code.
			PayPalActivity.this.finish(RESULT_CANCELED, null);
		}
	}

	private void finish(int result, String message) {
		// The WebView is hidden, the caller gets the given result code with an empty Intent, and
		// the activity closes.
		webView.setVisibility(View.GONE);
		Intent intent = new Intent();
		setResult(result, intent);
		finish();
	}
}
