/*
 * Covers the order list, the order detail and the return form against the test shop server,
 * placing orders through the app's own request classes before any screen opens. order() posts
 * add-to-cart requests and then a set-order request, waiting on one shared result slot after each.
 * Screens are then chained: tap() clicks a button, and opened()/open() build whichever activity
 * the shadow recorded as started, so each step gets the real intent with its extras. row() checks
 * a list row as text by joining the visible TextViews' trimmed texts with spaces, and popup()
 * reads the message of the latest popup window. Submitted returns are verified in the server's
 * stored state.
 */
package com.quaritia.festamo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.quaritia.festamo.R;
import com.quaritia.festamo.Shop;
import com.quaritia.festamo.model.NewOrderStatus;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.AddToCartRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.request.SetOrderRequest;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import shop.ShopServer;

/** Jobs 22 (order list and detail) and 23 (returns). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrderReturnJobsTest {

	@Before
	public void setUp() {
		Shop.start();
	}

	@Test
	public void orderListOpensTheOrderWithProductsTotalsAndAddresses() {
		// The order and return screens need a signed-in customer;
		// signedOutOrderAndReturnListsOpenLogin shows they send anyone else to login.
		assertTrue(Shop.signIn());
		// One order of product 42 with size option value 4201, which the shop numbers 1001, as the
		// rows below expect.
		order(42, 4201);
		Activity orders = tap(Robolectric.buildActivity(SettingsActivity.class).setup().get(), R.id.orders_button);
		// The list fills asynchronously, so the test waits for its single order row before reading
		// it.
		assertTrue(Shop.await(() -> list(orders).getAdapter().getCount() == 1));
		assertEquals("Order no. 1001 " + today() + " Ausstehend 103,90 €", row(list(orders), 0));

		// performItemClick on the shadow runs the list's item click for row 0 as a tap would,
		// opening the detail screen.
		shadowOf(list(orders)).performItemClick(0);
		ListView detail = list(opened(orders));
		// Three rows: the header with addresses and methods, one product row and the totals row,
		// where 99,00 plus 4,90 shipping gives the 103,90 total.
		assertTrue(Shop.await(() -> detail.getAdapter().getCount() == 3));
		assertEquals("Order no. 1001 " + today() + " Shipping address Anna Berg\nLindenstraße 5\n10115 Berlin\nDeutschland"
				+ " Shipping method Versand (DHL) Payment address Anna Berg\nLindenstraße 5\n10115 Berlin\nDeutschland"
				+ " Payment method Vorkasse", row(detail, 0));
		assertEquals("Abendkleid Rosa Size: 38 99,00 € 1 99,00 €", row(detail, 1));
		assertEquals("Zwischensumme 99,00 € Versand (DHL) 4,90 € Gesamt 103,90 €", row(detail, 2));
	}

	@Test
	public void signedOutOrderAndReturnListsOpenLogin() {
		// Each screen is built without a sign-in. It must finish itself and start LoginActivity,
		// so the test waits for isFinishing before reading the started intent.
		for (Class<? extends Activity> screen : new Class[] { OrderListActivity.class, ReturnsActivity.class }) {
			Activity list = Robolectric.buildActivity(screen).setup().get();
			assertTrue(Shop.await(list::isFinishing));
			assertEquals(LoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void returnStoresEveryCheckedProductWithItsReasons() throws Exception {
		assertTrue(Shop.signIn());
		// Two products, so the returns row reports two items and a total of 128,00.
		order(42, 4201, 46, 4600);
		Activity orders = tap(Robolectric.buildActivity(SettingsActivity.class).setup().get(), R.id.returns_button);
		assertTrue(Shop.await(() -> list(orders).getAdapter().getCount() == 1));
		assertEquals("Order no. 1001 " + today() + " Ausstehend Items: 2 128,00 €", row(list(orders), 0));
		shadowOf(list(orders)).performItemClick(0);
		Activity form = opened(orders);
		ListView items = list(form);
		// Four rows for two products; row 0 is the contact header, as the assertion below shows.
		assertTrue(Shop.await(() -> items.getAdapter().getCount() == 4));
		// Lets main-looper work posted while the form filled run before rows are read and tapped.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Your contact details Anna Berg anna@shop.example 030 1234567 Tap the items you want to return", row(items, 0));
		assertEquals("Sommerkleid Grün S-46 Quantity: 1 Size 36", row(items, 2));

		// Taps the products in rows 1 and 2 to mark both for return; a marked row shows its
		// reasons button.
		shadowOf(items).performItemClick(1);
		shadowOf(items).performItemClick(2);
		View reasons = items.getChildAt(1).findViewById(R.id.reasons_button);
		assertEquals(View.VISIBLE, reasons.getVisibility());
		reasons.performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		// The reason picker is built from the intent the reasons button started, so it receives
		// the extras the form sent.
		Activity reasonScreen = open(pick);
		ListView reasonList = (ListView) reasonScreen.findViewById(R.id.reasons_list);
		((CheckBox) reasonList.getChildAt(0).findViewById(R.id.checkbox)).setChecked(true);
		((CheckBox) reasonList.getChildAt(3).findViewById(R.id.checkbox)).setChecked(true);
		reasonList.getAdapter().getView(1, reasonList.getChildAt(0), reasonList); // reused row: reason 1 keeps reason 0 checked
		// With reason rows 0 and 3 checked, the defect description field is shown; its text is
		// later stored as defect_detail.
		assertEquals(View.VISIBLE, reasonScreen.findViewById(R.id.defect_layout).getVisibility());
		((TextView) reasonScreen.findViewById(R.id.description_input)).setText("Naht offen");
		reasonScreen.findViewById(R.id.next_button).performClick();
		// Robolectric does not deliver activity results by itself, so the picker's result intent
		// is handed to the form by hand, as onActivityResult would receive it.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, shadowOf(reasonScreen).getResultIntent());

		// Bank fields in form order: owner, account number, bank, IBAN, BIC.
		fill(form, "Anna Berg", "123", "Sparkasse", "DE00", "BIC1");
		form.findViewById(R.id.next_button).performClick();
		// The form closes after a successful send, so its finishing is what the test waits for
		// before reading the server state.
		assertTrue(Shop.await(form::isFinishing));
		JSONObject stored = ShopServer.state().getJSONArray("returns").getJSONObject(0), products = stored.getJSONObject("products");
		assertEquals("DE00", stored.getString("return_iban"));
		assertEquals(2, products.length());
		// The checked reason rows 0 and 3 are stored together as the comma-separated "1,4" for the
		// product keyed 501.
		assertEquals("1,4", products.getJSONObject("501").getString("return_reason_id"));
		assertEquals("Naht offen", products.getJSONObject("501").getString("defect_detail"));
		assertEquals(1, products.getJSONObject("502").getInt("quantity"));
	}

	@Test
	public void returnFormChecksEachFieldInTurnAndShowsTheServersNotice() throws Exception {
		assertTrue(Shop.signIn());
		order(42, 4201);
		// The form is built straight from an intent carrying order id 1001, without going through
		// the returns list.
		ActivityController<ReturnsItemActivity> built = Robolectric.buildActivity(ReturnsItemActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ReturnsItemActivity.class)
						.putExtra(ReturnsItemActivity.EXTRA_ORDER_ID, "1001")).setup();
		assertTrue(Shop.await(() -> list(built.get()).getAdapter().getCount() == 3));
		Activity form = built.recreate().get(); // turned: the kept order fills the list again
		ListView items = list(form);
		assertEquals(3, items.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		View send = form.findViewById(R.id.next_button);
		send.performClick();
		// Sending with no product marked is refused first, with returns_empty_error in a popup.
		assertEquals(form.getString(R.string.returns_empty_error), popup());

		shadowOf(items).performItemClick(0); // the header row holds no product
		shadowOf(items).performItemClick(1);
		fill(form, "Anna Berg", "123", "Sparkasse", "DE00", "BIC1");
		// Each pair is an input id and the error its bad value must raise. The loop spoils one
		// field at a time, sends, expects that error and puts the text back, so every send has
		// exactly one bad field.
		int[][] checks = { { R.id.firstname_input, R.string.firstname_empty_error },
				{ R.id.lastname_input, R.string.lastname_empty_error }, { R.id.email_input, R.string.email_empty_error },
				{ R.id.phone_input, R.string.phone_empty_error }, { R.id.account_owner_input, R.string.account_owner_error },
				{ R.id.account_number_input, R.string.account_number_error },
				{ R.id.account_bank_input, R.string.account_bank_error }, { R.id.account_iban_input, R.string.account_iban_error },
				{ R.id.account_bic_input, R.string.account_bic_error } };
		for (int[] check : checks) {
			TextView field = (TextView) form.findViewById(check[0]);
			String text = field.getText().toString();
			// The e-mail field gets a malformed address rather than an empty one, so the e-mail
			// error is expected for bad format as well.
			field.setText(check[0] == R.id.email_input ? "anna@shop" : "");
			send.performClick();
			assertEquals(form.getString(check[1]), popup());
			field.setText(text);
		}

		((TextView) form.findViewById(R.id.firstname_input)).setText(" ");
		// A single space gets past the form's own checks and reaches the server, whose notice is
		// shown. The form stays open and no return is stored.
		send.performClick();
		assertTrue(Shop.await(() -> popup().equals("Bitte füllen Sie das Feld Vorname aus. \n")));
		assertFalse(form.isFinishing());
		assertEquals(0, ShopServer.state().getJSONArray("returns").length());
	}

	/** Places an order of these (product id, size option value id) pairs as the checkout does. */
	private static void order(int... items) {
		// A one-element array lets the anonymous listener hand its result back to this method.
		// Success and failure both fill it, so a failure also ends the wait.
		final Object[] answer = new Object[1];
		IRequestResultListener listener = new IRequestResultListener() {
			@Override
			public void onSuccess(Object result) {
				answer[0] = result;
			}

			@Override
			public void onFailure(AbsRequest.BaseResult result) {
				answer[0] = result;
			}
		};
		RequestParams params;
		// items is read as pairs, so order(42, 4201, 46, 4600) posts two add-to-cart requests:
		// product 42 with option[42]=4201, and product 46 with option[46]=4600. An odd count would
		// read past the end at items[i + 1].
		for (int i = 0; i < items.length; i += 2) {
			params = new RequestParams();
			params.put("product_id", items[i]);
			params.put("quantity", 1);
			params.put("option[" + items[i] + "]", items[i + 1]);
			// Cleared before each post so the wait below sees this request's answer, not the
			// previous one.
			answer[0] = null;
			HttpManager.getInstance().post("http://www.shop.example/index.php?route=mobile%2Fapi%2FaddCart",
					new AddToCartRequest(RuntimeEnvironment.getApplication(), params, listener, 0));
			assertTrue(Shop.await(() -> answer[0] != null));
		}
		params = new RequestParams();
		params.put("route", "mobile/api/setOrder");
		params.put("address_id", 1);
		params.put("payment_method", "cheque");
		params.put("per_info01", 0);
		params.put("per_info", 1);
		answer[0] = null;
		// Places the order from the cart just filled. The cast below expects the success result
		// NewOrderStatus, and its isOK() must be true.
		HttpManager.getInstance().post(new SetOrderRequest(RuntimeEnvironment.getApplication(), params, listener, 0));
		assertTrue(Shop.await(() -> answer[0] != null));
		assertTrue(((NewOrderStatus) answer[0]).isOK());
	}

	private static Activity tap(Activity from, int button) {
		from.findViewById(button).performClick();
		return opened(from);
	}

	private static Activity opened(Activity from) {
		return open(shadowOf(from).getNextStartedActivity());
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) {
		try {
			return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * bank must hold at least five values, matched by index to the five bank inputs.
	 */
	private static void fill(Activity form, String... bank) {
		int[] ids = { R.id.account_owner_input, R.id.account_number_input, R.id.account_bank_input, R.id.account_iban_input,
				R.id.account_bic_input };
		for (int i = 0; i < ids.length; i++) {
			((TextView) form.findViewById(ids[i])).setText(bank[i]);
		}
	}

	/**
	 * Today's date in the German dd.MM.yyyy form, matching the order date the rows show.
	 */
	private static String today() {
		return new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY).format(new Date());
	}

	/**
	 * Message text of the most recent popup window; earlier popups are not seen.
	 */
	private static String popup() {
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		return ((TextView) popup.findViewById(R.id.message)).getText().toString();
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(android.R.id.list);
	}

	/** The texts a list row shows, joined by spaces. */
	private static String row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row, and trim drops the space text()
		// puts before the first text. For example, texts "Order no. 1001" and "Ausstehend" give
		// "Order no. 1001 Ausstehend".
		return text(list.getAdapter().getView(position, null, list)).trim();
	}

	/**
	 * Views that are not VISIBLE add nothing, and neither do their children; empty TextViews add
	 * nothing either. Any other view that is not a group yields an empty string, because the loop
	 * condition stops at once.
	 */
	private static String text(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			String text = ((TextView) v).getText().toString().trim();
			return text.isEmpty() ? "" : " " + text;
		}
		String text = "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			text += text(((ViewGroup) v).getChildAt(i));
		}
		return text;
	}
}
