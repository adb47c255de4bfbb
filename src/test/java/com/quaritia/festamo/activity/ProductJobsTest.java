/*
 * Exercises the product detail page against the test shop server: product data, banners and size
 * charts, the size finder dialog, adding to the cart, the wishlist heart, reviews, custom sizes
 * and sharing. open() builds the page from the category and product ids the product list would
 * pass, and waits until the product has loaded; most tests start from it. The size dialog helpers
 * chain together: sizeDialog opens the dialog and waits for filled spinners, measure and select
 * pick measurements, and size and checked find the size circles. Results are read back from the
 * screen, from popups, and from the server's stored state through cart() and ShopServer.state().
 */
package com.quaritia.festamo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.Shop;
import com.quaritia.festamo.model.ProductDetail;
import com.quaritia.festamo.product.BannersHorizontalView;
import com.quaritia.festamo.util.FileUtil;
import com.quaritia.festamo.view.SizeSpinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.Iterator;

import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

	@Before
	public void setUp() {
		Shop.start();
	}

	/** Opens the product page as the product list does, and waits for the product to load. */
	private static ProductDetailActivity open(int categoryId, int productId) {
		// The page is given the category id as well as the product id, as the product list passes
		// both.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
				.putExtra("categoryId", categoryId).putExtra("id", productId);
		final ProductDetailActivity a = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		// mProduct is set once the product has arrived, so a non-null value marks the page as
		// loaded.
		assertTrue(Shop.await(() -> a.mProduct != null));
		return a;
	}

	private static String text(Object parent, int id) {
		// Finds the view under an Activity, a Dialog, or else a View. Any other parent type fails
		// the cast to View, and a view that is not a TextView fails the cast below.
		View v = parent instanceof Activity ? ((Activity) parent).findViewById(id)
				: parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((View) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static String popup() {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// null when no popup window has been shown yet, so callers can wait for a popup to appear.
		return w == null ? null : text(w.getContentView(), R.id.message);
	}

	/** Taps "add to cart" on the page and returns the size dialog once its spinners are filled. */
	private static Dialog sizeDialog(Activity a) {
		// The dialog's spinners are filled asynchronously, so the hips spinner having items marks
		// the dialog as ready.
		a.findViewById(R.id.add_to_cart).performClick();
		final Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(Shop.await(() -> ((Spinner) d.findViewById(R.id.hufte_spinner)).getCount() > 0));
		return d;
	}

	/**
	 * Picks bust, waist and hips in that order, then waits for OK to become enabled rather than
	 * assuming it is enabled at once.
	 */
	private static void measure(Dialog d, String bust, String waist, String hips) {
		select(d, R.id.brust_spinner, bust);
		select(d, R.id.taille_spinner, waist);
		select(d, R.id.hufte_spinner, hips);
		final View ok = d.findViewById(R.id.ok_button);
		assertTrue(Shop.await(ok::isEnabled));
		ok.performClick();
	}

	private static void select(Dialog d, int id, String value) {
		// Every item equal to value is selected in turn, so with duplicates the last one wins. A
		// value that is not in the spinner leaves its selection unchanged.
		Spinner s = (Spinner) d.findViewById(id);
		for (int i = 0; i < s.getCount(); i++) {
			if (value.equals(s.getItemAtPosition(i))) {
				s.setSelection(i);
			}
		}
	}

	/** The size circle with this name, or null. */
	private static View size(Dialog d, String name) {
		// Compares each circle's R.id.text label. For a missing name this returns null, and
		// checked() then fails with a NullPointerException.
		ViewGroup sizes = (ViewGroup) d.findViewById(R.id.size_list);
		for (int i = 0; i < sizes.getChildCount(); i++) {
			if (name.equals(text(sizes.getChildAt(i), R.id.text))) {
				return sizes.getChildAt(i);
			}
		}
		return null;
	}

	private static boolean checked(Dialog d, String name) {
		// A size counts as chosen only when its indicator is VISIBLE; hidden and gone both count
		// as not chosen.
		return size(d, name).findViewById(R.id.size_checked_indicator).getVisibility() == View.VISIBLE;
	}

	private static JSONArray cart() throws Exception {
		// Joins the cart arrays of every session in the server state into one array, so tests need
		// not know which session the page used. The order follows the sessions' key order.
		JSONObject sessions = ShopServer.state().getJSONObject("sessions");
		JSONArray all = new JSONArray();
		for (Iterator<String> it = sessions.keys(); it.hasNext();) {
			JSONArray c = sessions.getJSONObject(it.next()).getJSONArray("cart");
			for (int i = 0; i < c.length(); i++) {
				all.put(c.get(i));
			}
		}
		return all;
	}

	private static String cartCount(Activity a) {
		// The cart count sits in the action bar's custom view rather than in the activity layout.
		return text(a.getActionBar().getCustomView(), R.id.action_cart);
	}

	private static int heart(Activity a) {
		// Reads the resource id the heart's drawable was created from, so tests can tell the empty
		// ic_fav from the filled ic_fav_more.
		return shadowOf(((ImageView) a.findViewById(R.id.add_to_wish)).getDrawable()).getCreatedFromResId();
	}

	// job 10
	@Test
	public void detailsShowTheProductAndAStyleTapOpensThatProduct() {
		ProductDetailActivity a = open(26, 43);
		assertEquals("Abendkleid Blau", text(a, R.id.name));
		assertEquals("G-43", text(a, R.id.sku));
		assertEquals("Auf Lager", text(a, R.id.lager));
		assertEquals("119,00 €", text(a, R.id.price));
		// While the special price is shown, the regular price is drawn struck through.
		assertTrue((((TextView) a.findViewById(R.id.price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		assertEquals("89,00 €", text(a, R.id.price_special));
		assertEquals(3, a.mPhotos.size());
		assertEquals(View.VISIBLE, a.findViewById(R.id.indicator).getVisibility());
		assertEquals(R.drawable.ic_fav, heart(a));
		ViewGroup styles = (ViewGroup) a.findViewById(R.id.product_styles_view);
		assertEquals(View.VISIBLE, a.findViewById(R.id.product_styles).getVisibility());
		assertEquals(1, styles.getChildCount());
		// Tapping the only style opens product 42 and finishes this page, as the asserts below
		// check.
		styles.getChildAt(0).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(42, next.getIntExtra("id", 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void bannersSizeChartsPromotionalPriceAndInactiveProducts() {
		ProductDetailActivity a = open(26, 42);
		assertEquals(View.VISIBLE, a.findViewById(R.id.product_activity_banners).getVisibility());
		ViewGroup banners = (ViewGroup) a.findViewById(R.id.product_banners_view);
		assertEquals(View.VISIBLE, banners.getVisibility());
		((ViewGroup) banners.getChildAt(0)).getChildAt(0).performClick();
		// The first banner sits inside a row group, hence the nested getChildAt above. It opens
		// the custom size URL on a web screen.
		assertEquals("http://www.shop.example/index.php?route=mobile/api/custom_size",
				shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		a.findViewById(R.id.size_chart_link).performClick();
		assertEquals(a.getString(R.string.size_chart_url), shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		((BannersHorizontalView) banners).addAll(Collections.nCopies(3, a.mProduct.banners.get(0)));
		// Three copies of the first banner were just added to the view.
		assertEquals(2, banners.getChildCount()); // rows of two

		// shoes: their own size chart, no length or material rows
		ProductDetailActivity shoes = open(276, 47);
		// Shoes have their length row gone.
		assertEquals(View.GONE, shoes.findViewById(R.id.product_length_layout).getVisibility());
		shoes.findViewById(R.id.size_chart_link).performClick();
		assertEquals("http://www.shop.example/iphonewebapp/mehr_schuhe.html",
				shadowOf(shoes).getNextStartedActivity().getStringExtra("url"));

		// a promotional price wins over the special price
		assertEquals("34,90 €", text(open(27, 45), R.id.price_special));
		// an inactive product can't be added
		assertFalse(open(26, 49).findViewById(R.id.add_to_cart).isEnabled());
	}

	// job 11
	@Test
	public void sizeFinderPreselectsTheAdvisedSizeAndKeepsTheMeasurements() {
		ProductDetailActivity a = open(26, 42);
		Dialog d = sizeDialog(a);
		// Measurements 87/68/93 are advised size 38, which the dialog preselects. The bust value
		// is also saved under pref_brust.
		measure(d, "87", "68", "93");
		assertTrue(Shop.await(() -> checked(d, "38")));
		assertEquals("87", FileUtil.loadString(a, "pref_brust"));

		// next time the stored measurements are shown and asked at once
		d.cancel();
		// The reopened dialog shows the saved waist 68 already selected and gives the advice 38
		// again without new input.
		Dialog again = sizeDialog(a);
		assertEquals("68", ((Spinner) again.findViewById(R.id.taille_spinner)).getSelectedItem());
		assertTrue(Shop.await(() -> checked(again, "38")));
	}

	@Test
	public void sizeFinderTipOpensTheListOfProductsInTheAdvisedSize() {
		ProductDetailActivity a = open(27, 45);
		Dialog d = sizeDialog(a);
		// The advice tip appears asynchronously and names size 34 for 80/60/85. Tapping it opens
		// the list for category 27, with the measurements as the Brust, Waist and Hips extras.
		measure(d, "80", "60", "85");
		final View tip = d.findViewById(R.id.size_tip);
		assertTrue(Shop.await(() -> tip.getVisibility() == View.VISIBLE));
		assertTrue(text(d, R.id.size_tip).contains("Größe 34"));
		tip.performClick();
		Intent list = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(27, list.getIntExtra("CID", 0));
		assertEquals("Cocktailkleider", list.getStringExtra("title"));
		assertEquals(80, list.getIntExtra("Brust", 0));
		assertEquals(85, list.getIntExtra("Hips", 0));
		select(d, R.id.taille_spinner, "--"); // a measurement put back to unselected goes as 0
		tip.performClick();
		assertEquals(0, shadowOf(a).getNextStartedActivity().getIntExtra("Waist", -1));
	}

	// job 12
	@Test
	public void addToCartPutsTheChosenSizeIntoTheCartAndCountsIt() throws Exception {
		ProductDetailActivity a = open(26, 42);
		Dialog d = sizeDialog(a);
		// Chooses circle 38 and adds it; the action bar count reaching "1" marks the add as done.
		size(d, "38").performClick();
		d.findViewById(R.id.add_to_cart).performClick();
		assertTrue(Shop.await(() -> "1".equals(cartCount(a))));
		assertEquals("38", cart().getJSONObject(0).getString("size"));
		assertEquals(a.getString(R.string.add_cart_successful), popup());
	}

	@Test
	public void addToCartWarnsWithoutASizeAndShowsTheShopsRefusal() throws Exception {
		final ProductDetailActivity a = open(26, 42);
		Dialog d = sizeDialog(a);
		size(d, "42").performClick();
		d.findViewById(R.id.add_to_cart).performClick();
		assertTrue(Shop.await(() -> "1".equals(cartCount(a))));
		// the last one in this size is in the cart already
		d = sizeDialog(a);
		// Adding size 42 again is refused, and the shop's own message appears in a popup.
		size(d, "42").performClick();
		d.findViewById(R.id.add_to_cart).performClick();
		assertTrue(Shop.await(() -> "Nicht genug auf Lager.".equals(popup())));
		// measurements with no fitting size clear the chosen size
		final Dialog last = sizeDialog(a);
		size(last, "38").performClick();
		// 115/55/81 fits no size, so the chosen 38 is cleared and adding then only warns.
		measure(last, "115", "55", "81");
		assertTrue(Shop.await(() -> !checked(last, "38")));
		last.findViewById(R.id.add_to_cart).performClick();
		assertEquals(a.getString(R.string.product_unselect_size_warnning), popup());
		// The cart still holds only the first item, with quantity 1: neither the refused attempt
		// nor the sizeless one changed it.
		assertEquals(1, cart().length());
		assertEquals(1, cart().getJSONObject(0).getInt("quantity"));
	}

	// job 13
	@Test
	public void heartAddsTheProductToTheWishlistAndStaysFilled() throws Exception {
		// The heart works only for a signed-in customer; heartSignedOutOpensLogin covers the other
		// case.
		assertTrue(Shop.signIn());
		final ProductDetailActivity a = open(26, 42);
		assertEquals(R.drawable.ic_fav, heart(a));
		a.findViewById(R.id.add_to_wish).performClick();
		assertTrue(Shop.await(() -> heart(a) == R.drawable.ic_fav_more));
		// Product 42 is stored in the first customer's wishlist, and a freshly opened page shows
		// the filled heart from that stored state.
		assertEquals(42, ShopServer.state().getJSONArray("customers").getJSONObject(0).getJSONArray("wishlist").getInt(0));
		assertEquals(R.drawable.ic_fav_more, heart(open(26, 42)));
	}

	@Test
	public void heartSignedOutOpensLogin() {
		final ProductDetailActivity a = open(26, 42);
		a.findViewById(R.id.add_to_wish).performClick();
		// peek leaves the intent in place while waiting, so the next line can still take it.
		assertTrue(Shop.await(() -> shadowOf(a).peekNextStartedActivity() != null));
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(R.drawable.ic_fav, heart(a));
	}

	// job 14
	private static void write(Activity a, String title, String text, String author, boolean hide) {
		// Switches to the review form tab, fills title, text, author and the hide-name box, then
		// sends.
		a.findViewById(R.id.right_tab_button).performClick();
		((TextView) a.findViewById(R.id.review_title)).setText(title);
		((TextView) a.findViewById(R.id.review_text)).setText(text);
		((TextView) a.findViewById(R.id.review_author)).setText(author);
		((CheckBox) a.findViewById(R.id.hide_name_checkbox)).setChecked(hide);
		a.findViewById(R.id.send_button).performClick();
	}

	private static View firstReview(Activity a) {
		final ListView list = (ListView) a.findViewById(R.id.review_list);
		// Reviews load asynchronously; once the list has rows, row 0 is built fresh with a null
		// convertView.
		assertTrue(Shop.await(() -> list.getAdapter().getCount() > 0));
		return list.getAdapter().getView(0, null, list);
	}

	@Test
	public void reviewsAreListedAndANewOneIsStoredAndListed() throws Exception {
		ProductDetailActivity a = open(26, 44);
		// Product 44's first review is titled Klassiker before any new one is added.
		assertEquals("Klassiker", text(firstReview(a), R.id.messageTitle));
		write(a, "Sitzt gut", "Schöner Stoff", "Eva", false);
		assertTrue(Shop.await(() -> "Vielen Dank für Ihre Bewertung!".equals(popup())));
		// The new review is read from a freshly opened page, where it is listed first.
		View row = firstReview(open(26, 44));
		assertEquals("Sitzt gut", text(row, R.id.messageTitle));
		assertEquals("Schöner Stoff", text(row, R.id.messageText));
		assertEquals("Eva", text(row, R.id.author));
		ListView list = (ListView) open(26, 42).findViewById(R.id.review_list);
		assertTrue(Shop.await(() -> list.getAdapter().getCount() == 2));
		View replied = list.getAdapter().getView(1, null, list); // Anna's, answered by the shop
		// The replied row is passed back as convertView for row 0, so this checks that a reused
		// row hides the reply area for a review without a reply.
		assertEquals(View.GONE, list.getAdapter().getView(0, replied, list).findViewById(R.id.reply_layout).getVisibility());
	}

	@Test
	public void reviewChecksTitleTextAndAuthorUnlessTheNameIsHidden() throws Exception {
		ProductDetailActivity a = open(26, 44);
		write(a, "", "Text", "Eva", false);
		// Each missing field raises its own popup, checked in the order title, text, author, and
		// none of these attempts reaches the server.
		assertEquals(a.getString(R.string.review_title_empty_error), popup());
		write(a, "Titel", "", "Eva", false);
		assertEquals(a.getString(R.string.review_text_empty_error), popup());
		write(a, "Titel", "Text", "", false);
		assertEquals(a.getString(R.string.review_author_empty_error), popup());
		assertEquals(3, ShopServer.state().getJSONArray("reviews").length());
		// With the name hidden, an empty author is accepted, and the stored review is listed as
		// Anonym.
		write(a, "Titel", "Text", "", true);
		assertTrue(Shop.await(() -> "Vielen Dank für Ihre Bewertung!".equals(popup())));
		assertEquals("Anonym", text(firstReview(open(26, 44)), R.id.author));
	}

	// job 15
	@Test
	public void customSizeOrderPutsTheMeasurementsIntoTheCart() throws Exception {
		ProductDetailActivity a = open(26, 43);
		// Product 43 starts CustomSizeActivity on add to cart instead of opening the size dialog.
		a.findViewById(R.id.add_to_cart).performClick();
		Intent request = shadowOf(a).getNextStartedActivity();
		assertEquals(CustomSizeActivity.class.getName(), request.getComponent().getClassName());
		assertNull(ShadowDialog.getLatestDialog());

		CustomSizeActivity custom = Robolectric.buildActivity(CustomSizeActivity.class, request).setup().get();
		// The custom size page's web view must hand non-web links to other apps too.
		HomeJobsTest.opensOutside(custom);
		String[] values = { "90", "70", "95", "140", "160" };
		int[] spinners = { R.id.custom_bust_spinner, R.id.custom_waist_spinner, R.id.custom_hips_spinner,
				R.id.custom_throat_spinner, R.id.custom_body_spinner };
		for (int i = 0; i < spinners.length; i++) {
			((SizeSpinner) custom.findViewById(spinners[i])).setSelection(values[i]);
		}
		View add = custom.findViewById(R.id.add_to_cart);
		// Adding stays disabled until the terms box is checked.
		assertFalse(add.isEnabled());
		((CheckBox) custom.findViewById(R.id.custom_size_terms_checkbox)).setChecked(true);
		assertTrue(add.isEnabled());
		add.performClick();
		assertTrue(custom.isFinishing());
		// Robolectric does not deliver the result by itself, so it is passed to the product page
		// by hand; the page then puts the custom size into the cart.
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, shadowOf(custom).getResultIntent());

		assertTrue(Shop.await(() -> "1".equals(cartCount(a))));
		JSONObject made = cart().getJSONObject(0).getJSONObject("options");
		// The options, keyed by ProductDetail's constants, hold the chosen bust, hips,
		// hollow-to-hem and shoulder values; the waist is set but not checked here.
		assertEquals("90", made.getString(ProductDetail.OPTION_BUST));
		assertEquals("95", made.getString(ProductDetail.OPTION_HIPS));
		assertEquals("140", made.getString(ProductDetail.OPTION_HOLLOW_TO_HEM));
		assertEquals("160", made.getString(ProductDetail.OPTION_SHOULDER));
	}

	// job 28
	@Test
	public void shareSendsTheProductAddressAndTheSocialButtonsOpenTheirPages() {
		ProductDetailActivity a = open(26, 42);
		// Share sends the product's shop address as text; the two social buttons start views of
		// their configured URLs.
		a.findViewById(R.id.share_button).performClick();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
				.contains("http://www.shop.example/index.php?route=product/product&product_id=42"));
		a.findViewById(R.id.facebook_button).performClick();
		assertEquals(a.getString(R.string.facebook_url), shadowOf(a).getNextStartedActivity().getDataString());
		a.findViewById(R.id.google_button).performClick();
		assertEquals(a.getString(R.string.google_plus_url), shadowOf(a).getNextStartedActivity().getDataString());
		// The product page's web view must also hand non-web links to other apps.
		HomeJobsTest.opensOutside(a);
	}
}
