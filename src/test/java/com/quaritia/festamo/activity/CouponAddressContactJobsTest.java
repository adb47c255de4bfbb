/*
 * Covers the coupon list, the address book with its form, and the contact form against ShopServer.
 * tap clicks a view and next builds whatever activity the click started by resolving the class
 * named in the started Intent; both return the controller, so a test can pause and resume the
 * address book to make it load again. Rows are compared as the texts of their TextViews joined by
 * spaces, collected recursively; popup messages and ShopServer.state() show what the app and the
 * server did.
 */
package com.quaritia.festamo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.Shop;
import com.quaritia.festamo.request.ContactUsRequest;
import com.quaritia.festamo.request.HttpManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shop.ShopServer;

/** Jobs 21 (my coupons), 25 (address book) and 26 (contact us). */
@RunWith(RobolectricTestRunner.class)
public class CouponAddressContactJobsTest {

	@Before
	public void setUp() {
		Shop.start();
	}

	@Test
	public void myCouponsListsEachCouponWithDateCodeAndStatus() {
		assertTrue(Shop.signIn());
		Activity coupons = tap(Robolectric.buildActivity(SettingsActivity.class).setup().get(), R.id.coupons_button).get();
		ListView list = (ListView) coupons.findViewById(android.R.id.list);
		// Four entries including the list's extra rows; row() reads them by adapter position.
		assertTrue(Shop.await(() -> list.getAdapter().getCount() == 4));
		assertEquals("WELCOME10 31.12.2099 gültig", row(list, 1));
		assertEquals("WINTER2014 28.02.2014 abgelaufen", row(list, 3));
	}

	@Test
	public void myCouponsSignedOutOpensLogin() {
		// Without a session the coupon screen closes and opens LoginActivity.
		Activity coupons = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		assertTrue(Shop.await(coupons::isFinishing));
		assertEquals(LoginActivity.class.getName(), shadowOf(coupons).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addressBookAddsEditsAndDeletes() {
		assertTrue(Shop.signIn());
		ActivityController<?> book = tap(Robolectric.buildActivity(SettingsActivity.class).setup().get(), R.id.address_button);
		ListView list = (ListView) book.get().findViewById(android.R.id.list);
		assertTrue(Shop.await(() -> list.getAdapter().getCount() == 2));
		// A row joins name, street, postcode, city, country and phone.
		assertEquals("Anna Berg Lindenstraße 5 10115 Berlin Deutschland 030 1234567", row(list, 0));

		Activity form = tap(book.get(), R.id.add_addressbook_button).get();
		fill(form, "Jan", "Berg", "Hafenweg 2", "Wien", "1010", "01 555");
		((Spinner) form.findViewById(R.id.country_spinner)).setSelection(1);
		assertTrue(save(form, R.id.save_button));
		// Pausing and resuming the list makes it request the addresses again; without this the
		// count would stay at 2.
		book.pause().resume();
		assertTrue(Shop.await(() -> list.getAdapter().getCount() == 3));
		assertEquals("Jan Berg Hafenweg 2 1010 Wien Österreich 01 555", row(list, 1));

		// Clicking a row opens the form in edit mode with that address filled in.
		shadowOf(list).performItemClick(1);
		form = next(book.get()).get();
		assertEquals("Hafenweg 2", text(form, R.id.address_input));
		((TextView) form.findViewById(R.id.city_input)).setText("Graz");
		assertTrue(save(form, R.id.save_button));
		book.pause().resume();
		assertTrue(Shop.await(() -> row(list, 1).equals("Jan Berg Hafenweg 2 1010 Graz Österreich 01 555")));

		shadowOf(list).performItemClick(1);
		// Deleting also closes the form, so save() works for the delete button too.
		assertTrue(save(next(book.get()).get(), R.id.delete_button));
		book.pause().resume();
		assertTrue(Shop.await(() -> list.getAdapter().getCount() == 2));
	}

	@Test
	public void addressFormChecksEachRequiredField() {
		assertTrue(Shop.signIn());
		Activity form = Robolectric.buildActivity(AddressActivity.class,
				new Intent().putExtra(AddressActivity.EDIT_TYPE, AddressActivity.EDIT_TYPE_NEW)).setup().get();
		String[] values = { "Jan", "Berg", "Hafenweg 2", "Wien", "1010", "01 555" };
		int[] errors = { R.string.firstname_empty_error, R.string.lastname_empty_error, R.string.address_empty_error,
				R.string.city_empty_error, R.string.postcode_empty_error, R.string.phone_empty_error };
		// Each round clears only field i, so each required field's own message is checked.
		for (int i = 0; i < values.length; i++) {
			String[] some = values.clone();
			some[i] = "";
			fill(form, some);
			form.findViewById(R.id.save_button).performClick();
			assertEquals(form.getString(errors[i]), popup());
		}
		fill(form, " ", "Berg", "Hafenweg 2", "Wien", "1010", "01 555"); // passes the form's check; the shop refuses it
		form.findViewById(R.id.save_button).performClick();
		// The server's message keeps its trailing space and newline.
		assertTrue(Shop.await(() -> "Bitte füllen Sie das Feld Vorname aus. \n".equals(popup())));
		assertFalse(form.isFinishing()); // the form stays open with the input
	}

	@Test
	public void deletingTheDefaultOfSeveralAddressesShowsTheServerNotice() throws Exception {
		assertTrue(Shop.signIn());
		Activity form = Robolectric.buildActivity(AddressActivity.class,
				new Intent().putExtra(AddressActivity.EDIT_TYPE, AddressActivity.EDIT_TYPE_NEW)).setup().get();
		fill(form, "Jan", "Berg", "Hafenweg 2", "Wien", "1010", "01 555");
		assertTrue(save(form, R.id.save_button));
		ActivityController<AddressListActivity> book = Robolectric.buildActivity(AddressListActivity.class).setup();
		ListView list = (ListView) book.get().findViewById(android.R.id.list);
		// The adapter counts one row more than the customer's addresses: 3 rows for the 2
		// addresses here.
		assertTrue(Shop.await(() -> list.getAdapter().getCount() == 3));
		// Row 0 holds the seed customer's first address, the default one the server refuses to
		// delete.
		shadowOf(list).performItemClick(0);
		Activity edit = next(book.get()).get();
		edit.findViewById(R.id.delete_button).performClick();
		assertTrue(Shop.await(() -> "Die Standardadresse kann nicht gelöscht werden.".equals(popup())));
		// Both addresses are still stored after the refused delete.
		assertEquals(2, addresses().length());
	}

	@Test
	public void contactUsSendsTheMessageAndShowsTheServersAnswer() throws Exception {
		Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		Activity contact = tap(help, R.id.help_contact_us_button).get();
		setTexts(contact, new int[] { R.id.name_input, R.id.email_input, R.id.comment_input }, "Anna", "anna@shop.example", "Wo ist mein Paket?");
		contact.findViewById(R.id.submit_button).performClick();
		assertTrue(Shop.await(() -> "Vielen Dank! Wir melden uns bald bei Ihnen.".equals(popup())));
		JSONObject message = ShopServer.state().getJSONArray("messages").getJSONObject(0);
		assertEquals("anna@shop.example Wo ist mein Paket?", message.getString("email") + " " + message.getString("comment"));
		// A send that reaches no server ends the screen's loading through its failure callback.
		ContactUsActivity screen = (ContactUsActivity) contact;
		// The progress is shown first so the failure callback has something to dismiss.
		screen.showProgressBar();
		// Port 1 on the shop host gets no answer, so only the failure path can end the loading.
		HttpManager.getInstance().post("http://www.shop.example:1/index.php?route=mobile%2Fapi%2FcontactUs",
				new ContactUsRequest(screen, null, screen, 1));
		assertTrue(Shop.await(() -> !screen.mProgress.isShowing()));
	}

	@Test
	public void contactUsChecksNameEmailAndComment() throws Exception {
		Activity contact = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
		int[] ids = { R.id.name_input, R.id.email_input, R.id.comment_input };
		// Each input row breaks exactly one field: empty name, address without a domain, empty
		// comment.
		String[][] inputs = { { "", "a@b.de", "Hallo" }, { "Anna", "a@b", "Hallo" }, { "Anna", "a@b.de", "" } };
		int[] errors = { R.string.name_empty_error, R.string.email_empty_error, R.string.comment_empty_error };
		for (int i = 0; i < inputs.length; i++) {
			setTexts(contact, ids, inputs[i]);
			contact.findViewById(R.id.submit_button).performClick();
			assertEquals(contact.getString(errors[i]), popup());
		}
		// A single space passes the screen's check and is refused by the server, which then stores
		// no message.
		setTexts(contact, ids, " ", "a@b.de", "Hallo");
		contact.findViewById(R.id.submit_button).performClick();
		assertTrue(Shop.await(() -> "Bitte füllen Sie das Feld Name aus. ".equals(popup())));
		assertEquals(0, ShopServer.state().getJSONArray("messages").length());
	}

	/** Clicks the view and builds the screen that the click started. */
	private static ActivityController<? extends Activity> tap(Activity from, int id) {
		from.findViewById(id).performClick();
		return next(from);
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<? extends Activity> next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		} catch (ClassNotFoundException e) {
			// A started screen whose class cannot be found fails the test.
			throw new AssertionError(e);
		}
	}

	private static boolean save(Activity form, int button) {
		// Returns whether the form closed within Shop.await's limit, which is how a
		// server-accepted save or delete shows.
		form.findViewById(button).performClick();
		return Shop.await(form::isFinishing);
	}

	private static void fill(Activity form, String... values) {
		// Values map in order to first name, last name, street, city, postcode and phone.
		setTexts(form, new int[] { R.id.firstname_input, R.id.lastname_input, R.id.address_input, R.id.city_input,
				R.id.postcode_input, R.id.phone_input }, values);
	}

	private static void setTexts(Activity a, int[] ids, String... values) {
		// Loops over the ids, so values must have at least as many entries as ids.
		for (int i = 0; i < ids.length; i++) {
			((TextView) a.findViewById(ids[i])).setText(values[i]);
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The texts of the list's row at this position (header and footer rows count), joined by spaces. */
	private static String row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row view for this position.
		View view = list.getAdapter().getView(position, null, list);
		StringBuilder texts = new StringBuilder();
		collect(view, texts);
		return texts.toString().trim();
	}

	private static void collect(View view, StringBuilder texts) {
		// TextView is tested before ViewGroup, so button labels, which are TextViews too, are
		// collected as well.
		if (view instanceof TextView) {
			texts.append(((TextView) view).getText()).append(' ');
		} else if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static String popup() {
		android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window == null ? null : ((TextView) window.getContentView().findViewById(R.id.message)).getText().toString();
	}

	private static JSONArray addresses() throws Exception {
		// Customer 0 is the seed customer that Shop.signIn signs in.
		return ShopServer.state().getJSONArray("customers").getJSONObject(0).getJSONArray("addresses");
	}
}
