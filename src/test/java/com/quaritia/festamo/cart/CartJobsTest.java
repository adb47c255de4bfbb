/*
 * Exercises cart, checkout and payment through the app's screens, then checks the server's
 * recorded state through ShopServer.state(). addToCart fills the session's cart by posting the
 * app's addCart request directly. toCheckout signs in and opens CartCheckoutActivity from the
 * cart's button. toSummary continues from there through address and payment steps to the summary
 * page. summary and totals read CartFragment's fields so the tests can compare the totals rows as
 * one string. Because every screen answer is asynchronous, each step waits with Shop.await on a
 * visible result before the next tap.
 */
package com.quaritia.festamo.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quaritia.festamo.R;
import com.quaritia.festamo.Shop;
import com.quaritia.festamo.activity.HomeActivity;
import com.quaritia.festamo.activity.LoginActivity;
import com.quaritia.festamo.activity.PayPalActivity;
import com.quaritia.festamo.activity.ShoppingCartListActivity;
import com.quaritia.festamo.activity.WebViewActivity;
import com.quaritia.festamo.model.AddToCartResult;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.AddToCartRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.viewpagerindicator.IconPagerAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import shop.ShopServer;

/** Jobs 18 (cart), 19 (checkout) and 20 (pay), driven through the app's screens against the shop stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

	@Before
	public void setUp() {
		Shop.start();
	}

	@Test
	public void cartListsItemsAndRemoveUpdatesCountUntilEmpty() throws Exception {
		// Option values are productId * 100 + size, so these two calls put option 4600 and option
		// 4401 in the cart.
		addToCart(46, 0);
		addToCart(44, 1);
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.shopping_bag_button).performClick();
		ShoppingCartListActivity cart = Robolectric.buildActivity(ShoppingCartListActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = (ListView) cart.findViewById(android.R.id.list);
		// The adapter holds 3 entries while the action bar counts 2 items. The test relies on both
		// numbers as they stand.
		assertTrue(Shop.await(() -> list.getAdapter().getCount() == 3));
		View row = list.getChildAt(0);
		assertEquals("Sommerkleid Grün", text(row, R.id.product_name));
		assertEquals("Size 36", text(row, R.id.option_name) + " " + text(row, R.id.option_value));
		assertEquals(View.GONE, row.findViewById(R.id.product_stock).getVisibility());
		// Title and value are read from separate views and joined with a space so that a single
		// string comparison covers both.
		assertEquals("Zwischensumme 98,90 €", text(cart, R.id.subtotal_title) + " " + text(cart, R.id.subtotal));
		assertEquals("Gesamt 103,80 €", text(cart, R.id.total_title) + " " + text(cart, R.id.total));
		assertEquals("2", cartCount(cart));

		// Removing row 0, the green dress with option 4600, has to drop the count to 1. It must
		// also leave only the 44:4401 key in the server's sessions.
		row.findViewById(R.id.remove_button).performClick();
		assertTrue(Shop.await(() -> list.getAdapter().getCount() == 2 && "1".equals(cartCount(cart))));
		assertEquals("Cocktailkleid Schwarz", text(list.getChildAt(0), R.id.product_name));
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.product_oldprice_layout).getVisibility());
		String carts = ShopServer.state().getJSONObject("sessions").toString();
		assertTrue(carts, carts.contains("\"44:4401\"") && !carts.contains("\"46:4600\""));
		list.getChildAt(0).findViewById(R.id.remove_button).performClick();
		// Removing the last item shows the no_result view and resets the action bar count to 0.
		assertTrue(Shop.await(() -> cart.findViewById(R.id.no_result).getVisibility() == View.VISIBLE));
		assertEquals("0", cartCount(cart));
	}

	@Test
	public void itemSoldOutElsewhereIsMarkedAndCheckoutHidden() throws Exception {
		addToCart(45, 0);
		// Raw shop calls, separate from the app's session, log in another customer, add product 45
		// and place an order. After that, the app session's cart item is no longer in stock in the
		// quantity asked.
		String cookie = null;
		for (String call : new String[] { "login&email=anna@shop.example&password=geheim1",
				"addCart&product_id=45&quantity=1&option%5B45%5D=4500", "setOrder&address_id=1&payment_method=cod&per_info=1" }) {
			HttpURLConnection http = (HttpURLConnection) new URL("http://www.shop.example/index.php?route=mobile/api/" + call).openConnection();
			if (cookie != null) {
				http.setRequestProperty("Cookie", cookie);
			}
			http.getInputStream().close();
			// The session cookie comes from the first response's Set-Cookie header, cut at the
			// first semicolon, and is sent with every later call so that the order belongs to that
			// login.
			cookie = cookie == null ? http.getHeaderField("Set-Cookie").split(";")[0] : cookie;
		}
		ShoppingCartListActivity cart = Robolectric.buildActivity(ShoppingCartListActivity.class).setup().get();
		ListView list = (ListView) cart.findViewById(android.R.id.list);
		assertTrue(Shop.await(() -> list.getAdapter().getCount() == 2));
		// The short item shows its stock marker and the cart shows the error text. Checkout is
		// hidden so that the order cannot go ahead.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.product_stock).getVisibility());
		assertEquals("Einige Artikel sind nicht in der gewünschten Menge auf Lager.", text(cart, R.id.error_info));
		assertEquals(View.GONE, cart.findViewById(R.id.checkout_button).getVisibility());
	}

	@Test
	public void checkoutNeedsSignIn() {
		// No sign-in happens here, so the checkout tap has to start LoginActivity instead of the
		// checkout.
		addToCart(42, 0);
		ShoppingCartListActivity cart = Robolectric.buildActivity(ShoppingCartListActivity.class).setup().get();
		assertTrue(Shop.await(() -> cart.findViewById(R.id.checkout_button).isShown()));
		cart.findViewById(R.id.checkout_button).performClick();
		// peekNextStartedActivity leaves the intent in place for the getNextStartedActivity call
		// below.
		assertTrue(Shop.await(() -> shadowOf(cart).peekNextStartedActivity() != null));
		assertEquals(LoginActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void checkoutWithCouponPlacesOrderAndEmptiesCart() throws Exception {
		CartCheckoutActivity checkout = toSummary(1);
		CartFragment summary = summary(checkout);
		assertEquals(2, summary.mListView.getAdapter().getCount());
		// The tab-1 totals are 99,00 + 4,90 + 2,00 = 105,90.
		assertEquals("Zwischensumme 99,00 €|Versand (DHL) 4,90 €|Nachnahme-Gebühr 2,00 €|Gesamt 105,90 €|", totals(summary));
		summary.mCoupon.setText("WELCOME10");
		checkout.findViewById(R.id.coupon_apply_button).performClick();
		// The coupon takes off 9,90, which is 10% of the 99,00 subtotal, and the total drops from
		// 105,90 to 96,00.
		assertTrue(Shop.await(() -> totals(summary).contains("Gutschein (WELCOME10) -9,90 €|")));
		assertTrue(totals(summary).endsWith("|Gesamt 96,00 €|"));
		// The terms box must be ticked, otherwise the checkout tap only shows a popup, as
		// summaryNeedsTermsAndRejectsUnknownCoupon shows.
		summary.mTermsCheckbox.performClick();
		checkout.findViewById(R.id.gocheckout).performClick();
		assertTrue(Shop.await(checkout::isFinishing));
		// The server's first order must carry the discounted total, the coupon, the
		// cash-on-delivery code and the one product.
		JSONObject order = ShopServer.state().getJSONArray("orders").getJSONObject(0);
		assertEquals("96,00 € WELCOME10 cod 1", order.getString("total") + " " + order.getString("coupon") + " "
				+ order.getString("payment_code") + " " + order.getJSONArray("products").length());
		assertEquals("0", cartCount(checkout));
		// The next started activity is a WebViewActivity, which must load the cash-on-delivery
		// page for order 1001 with the paycode the server gave that order.
		Activity pay = Robolectric.buildActivity(WebViewActivity.class, shadowOf(checkout).getNextStartedActivity()).setup().get();
		assertEquals("http://www.shop.example/cash_on_delivery.html?order_id=1001&paycode=" + order.getString("paycode"),
				shadowOf((WebView) pay.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void paypalGetsTheOrderTotalAndShippingAddress() throws Exception {
		CartCheckoutActivity checkout = toSummary(3);
		CartFragment summary = summary(checkout);
		summary.mTermsCheckbox.performClick();
		checkout.findViewById(R.id.gocheckout).performClick();
		assertTrue(Shop.await(checkout::isFinishing));
		Intent intent = shadowOf(checkout).getNextStartedActivity();
		assertEquals(PayPalActivity.class.getName(), intent.getComponent().getClassName());
		PayPalActivity paypal = Robolectric.buildActivity(PayPalActivity.class, intent).setup().get();
		String url = shadowOf((WebView) paypal.findViewById(R.id.paypal_webview)).getLastLoadedUrl();
		assertTrue(url, url.startsWith("https://www.paypal.com/cgi-bin/webscr?cmd=_xclick&"));
		// The amount is written with a dot, unlike the screen's comma format. Street and umlaut
		// are percent-encoded as UTF-8.
		for (String part : new String[] { "&amount=103.90&", "&first_name=Anna&", "&last_name=Berg&", "&address1=Lindenstra%C3%9Fe%205&",
				"&city=Berlin&", "&country=Deutschland&", "&zip=10115&", "&custom=1001&", "&showTopPanel=false" }) {
			assertTrue(part, url.contains(part));
		}
	}

	@Test
	public void summaryNeedsTermsAndRejectsUnknownCoupon() throws Exception {
		CartCheckoutActivity checkout = toSummary(1);
		CartFragment summary = summary(checkout);
		String totals = totals(summary);
		// The age box is hidden for the tab-1 payment and is only needed on the invoice path.
		assertEquals(View.GONE, summary.mAgeTerm.getVisibility());
		summary.mCoupon.setText("GIBTESNICHT");
		checkout.findViewById(R.id.coupon_apply_button).performClick();
		assertTrue(Shop.await(() -> "Gutschein ungültig.".equals(popup())));
		// A rejected coupon must leave every totals row unchanged.
		assertEquals(totals, totals(summary));
		// The coupon field is emptied before the checkout tap, so the popup read next is the terms
		// message and not a coupon result.
		summary.mCoupon.setText("");
		checkout.findViewById(R.id.gocheckout).performClick();
		assertEquals(checkout.getString(R.string.check_terms), popup());
	}

	@Test
	public void invoiceNeedsAgeBoxAndOpensInvoicePage() throws Exception {
		// The second cart row pushes the terms checkbox below the list's visible area.
		addToCart(44, 1); // a second row: the footer is off screen unless the list is scrolled down
		CartCheckoutActivity checkout = toSummary(0);
		CartFragment summary = summary(checkout);
		// Scrolling 400 brings the terms checkbox into view before the tap, and scrolling back
		// restores the list.
		summary.mListView.scrollListBy(400);
		summary.mTermsCheckbox.performClick();
		summary.mListView.scrollListBy(-400);
		checkout.findViewById(R.id.gocheckout).performClick();
		// With terms ticked, invoice payment still needs the age box before the order is placed.
		assertEquals(checkout.getString(R.string.check_age_term), popup());
		summary.mAgeCheckbox.performClick();
		checkout.findViewById(R.id.gocheckout).performClick();
		assertTrue(Shop.await(checkout::isFinishing));
		JSONObject order = ShopServer.state().getJSONArray("orders").getJSONObject(0);
		// The WebViewActivity intent carries the invoice page for order 1001 with the order's
		// paycode.
		assertEquals("http://www.shop.example/buy_on_invoice.html?order_id=1001&paycode=" + order.getString("paycode"),
				shadowOf(checkout).getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_URL));
	}

	@Test
	public void serverPayAddressWinsOverPaymentCode() throws Exception {
		// Tab 5's payment has a pay address from the server, and the started page must use that
		// address rather than one built from the payment code.
		CartCheckoutActivity checkout = toSummary(5);
		summary(checkout).mTermsCheckbox.performClick();
		checkout.findViewById(R.id.gocheckout).performClick();
		assertTrue(Shop.await(checkout::isFinishing));
		JSONObject order = ShopServer.state().getJSONArray("orders").getJSONObject(0);
		assertEquals("http://www.shop.example/index.php?route=payment/saferpay/pay&order_id=1001&paycode=" + order.getString("paycode"),
				shadowOf(checkout).getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_URL));
	}

	@Test
	public void newDefaultAddressIsListedFirstAndGetsItsPaymentMethods() throws Exception {
		CartCheckoutActivity checkout = toCheckout();
		ListView addresses = (ListView) checkout.findViewById(R.id.address_list);
		// Step 1 starts with two address list entries.
		assertTrue(Shop.await(() -> addresses.getAdapter().getCount() == 2));
		checkout.findViewById(R.id.new_address_button).performClick();
		// Tapping checkout with the new-address form still empty must stop at the first-name
		// check.
		Shop.await(() -> checkout.findViewById(R.id.firstname_input) != null);
		checkout.findViewById(R.id.gocheckout).performClick();
		assertEquals(checkout.getString(R.string.firstname_empty_error), popup());
		int[] fields = { R.id.firstname_input, R.id.lastname_input, R.id.address_input, R.id.city_input, R.id.postcode_input, R.id.phone_input };
		String[] values = { "Anna", "Berg", "Hauptstraße 1", "Wien", "1010", "01 234" };
		for (int i = 0; i < fields.length; i++) {
			((TextView) checkout.findViewById(fields[i])).setText(values[i]);
		}
		((android.widget.Spinner) checkout.findViewById(R.id.country_spinner)).setSelection(1);
		// option_yes makes the new address the default, which the test expects to list it ahead of
		// the old one.
		checkout.findViewById(R.id.option_yes).performClick();
		checkout.findViewById(R.id.gocheckout).performClick();
		// The address list is looked up again inside the wait because the step-1 view holding it
		// is rebuilt after the save.
		assertTrue(Shop.await(() -> checkout.findViewById(R.id.address_list) != null
				&& ((ListView) checkout.findViewById(R.id.address_list)).getChildCount() == 3));
		ListView list = (ListView) checkout.findViewById(R.id.address_list);
		assertEquals("Hauptstraße 1", text(list.getChildAt(1), R.id.address));
		assertEquals("Lindenstraße 5", text(list.getChildAt(2), R.id.address));
		checkout.findViewById(R.id.gocheckout).performClick();
		// The checkout tap copies the selected new address into mCart before the payment step
		// loads.
		assertEquals("Hauptstraße 1 Österreich", checkout.mCart.shippingAddress.address + " " + checkout.mCart.shippingAddress.country);
		// The new address gets 5 payment pages, while the old address gets 6 in toSummary. Page
		// 1's icon is the cheque drawable.
		assertTrue(Shop.await(() -> checkout.findViewById(R.id.pager) != null
				&& ((ViewPager) checkout.findViewById(R.id.pager)).getAdapter().getCount() == 5));
		assertEquals(R.drawable.cheque, ((IconPagerAdapter) ((ViewPager) checkout.findViewById(R.id.pager)).getAdapter()).getIconResId(1));
		// After the reset, the shop lists no payment method for this session. Pausing and resuming
		// the activity makes it load the payment step again.
		ShopServer.reset(); // the session expires: the shop now lists no payment method for it
		Instrumentation app = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation(); // the user leaves the app and comes back
		app.callActivityOnPause(checkout);
		app.callActivityOnResume(checkout);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) checkout.findViewById(R.id.indicator)).getChildAt(0);
		// The indicator's tab strip ends up empty, and a checkout tap with no tab selected must do
		// nothing and not throw.
		assertTrue(Shop.await(() -> tabs.getChildCount() == 0));
		checkout.findViewById(R.id.gocheckout).performClick(); // nothing to report, and no crash
	}

	/** Signs in, puts one dress in the cart and opens the checkout from the cart's button. */
	private static CartCheckoutActivity toCheckout() {
		assertTrue(Shop.signIn());
		// Product 42 in size 0 is option 4200.
		addToCart(42, 0);
		ShoppingCartListActivity cart = Robolectric.buildActivity(ShoppingCartListActivity.class).setup().get();
		// The checkout button only becomes shown once the cart's answer has arrived, so tapping
		// earlier would do nothing.
		assertTrue(Shop.await(() -> cart.findViewById(R.id.checkout_button).isShown()));
		cart.findViewById(R.id.checkout_button).performClick();
		assertTrue(Shop.await(() -> shadowOf(cart).peekNextStartedActivity() != null));
		return Robolectric.buildActivity(CartCheckoutActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
	}

	/** Goes through steps 1 and 2 with the default address and this payment tab; waits for the totals. */
	private static CartCheckoutActivity toSummary(int tab) throws Exception {
		CartCheckoutActivity checkout = toCheckout();
		ListView addresses = (ListView) checkout.findViewById(R.id.address_list);
		// Waiting for the two addresses ensures the default one is selected before moving on to
		// the payment step.
		assertTrue(Shop.await(() -> addresses.getAdapter().getCount() == 2));
		checkout.findViewById(R.id.gocheckout).performClick();
		// Six payment pages load for the default address. The tab index picks both the page and
		// the server's payment at the same position.
		assertTrue(Shop.await(() -> checkout.findViewById(R.id.pager) != null
				&& ((ViewPager) checkout.findViewById(R.id.pager)).getAdapter().getCount() == 6));
		ViewGroup tabs = (ViewGroup) ((ViewGroup) checkout.findViewById(R.id.indicator)).getChildAt(0);
		tabs.getChildAt(tab).performClick();
		// The page's fragment is found under the tag that FragmentPagerAdapter gives each page,
		// which ends in the pager id and the page position.
		View page = checkout.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab).getView();
		String description = ShopServer.state().getJSONArray("payments").getJSONObject(tab).getString("description_url");
		// The page is ready when its web view has loaded the description_url of the server's
		// payment at this index.
		assertTrue(Shop.await(() -> description.equals(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl())));
		checkout.findViewById(R.id.gocheckout).performClick();
		// summary returns null until the summary fragment replaces the payment step, and the
		// totals rows arrive after that.
		assertTrue(Shop.await(() -> summary(checkout) != null && summary(checkout).mTotalsView.getChildCount() > 0));
		return checkout;
	}

	private static CartFragment summary(CartCheckoutActivity checkout) {
		Object fragment = checkout.getSupportFragmentManager().findFragmentByTag(CartCheckoutActivity.CONTENT_FRAGMENT_TAG);
		// Returning null while another step's fragment is showing lets callers poll this method
		// inside Shop.await.
		return fragment instanceof CartFragment ? (CartFragment) fragment : null;
	}

	private static String totals(CartFragment summary) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < summary.mTotalsView.getChildCount(); i++) {
			CartTotalItemView row = (CartTotalItemView) summary.mTotalsView.getChildAt(i);
			// Each totals row becomes "title value|". For example, the subtotal row reads
			// "Zwischensumme 99,00 €|".
			rows.append(row.mTitle.getText()).append(' ').append(row.mValue.getText()).append('|');
		}
		return rows.toString();
	}

	/** Puts an item in the session's cart with the addCart call that ProductDetailActivity makes. */
	private static void addToCart(int productId, int size) {
		// A one-element array lets the anonymous listener hand its answer back to this method.
		AddToCartResult[] result = new AddToCartResult[1];
		RequestParams params = new RequestParams();
		params.put("product_id", productId);
		params.put("quantity", 1);
		// The option key uses the product id, and the value is productId * 100 + size. For
		// example, 46 in size 0 gives 4600.
		params.put("option[" + productId + "]", productId * 100 + size);
		HttpManager.getInstance().post("http://www.shop.example/index.php?route=mobile/api/addCart",
				new AddToCartRequest(RuntimeEnvironment.getApplication(), params, new IRequestResultListener() {
					public void onSuccess(Object answer) {
						result[0] = (AddToCartResult) answer;
					}

					// A failure leaves result[0] null, so the wait below does not succeed.
					public void onFailure(AbsRequest.BaseResult answer) {
					}
				}, 0));
		assertTrue(Shop.await(() -> result[0] != null));
		// The server's error text serves as the assertion message when the add is refused.
		assertTrue(result[0].error, result[0].isOK());
	}

	private static String cartCount(Activity activity) {
		// The cart count is the text of the cart button inside the action bar's custom view.
		return ((Button) activity.getActionBar().getCustomView().findViewById(R.id.action_cart)).getText().toString();
	}

	private static String popup() {
		android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Returns the message of the most recent popup, or null if none has been shown.
		return window == null ? null : text(window.getContentView(), R.id.message);
	}

	private static String text(Object parent, int id) {
		// Accepts either an Activity or a View, so the same helper reads screen-level views and
		// row views.
		View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) view).getText().toString();
	}
}
