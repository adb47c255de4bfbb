/*
 * Drives the wishlist and history screens through Robolectric and checks them against both the
 * rows on screen and the shop's server state. Each test signs in and opens product pages through
 * viewProduct, which fills the customer's wishlist or viewed list. It then reaches the list screen
 * from the home footer with fromHome, where tapping a row should start ProductDetailActivity for
 * that product. Turning on edit mode and removing rows must shrink both the adapter and the
 * server's arrays. When signed out, both screens hand over to LoginActivity and close.
 */
package com.quaritia.festamo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.Shop;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import shop.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class WishlistHistoryJobsTest {

	@Before
	public void setUp() {
		Shop.start();
	}

	@Test
	public void wishlistShowsTheHeartedProductOpensItAndRemovesIt() throws Exception {
		// Signing in comes first because, as the last test shows, both list screens close without
		// it.
		assertTrue(Shop.signIn());
		ProductDetailActivity detail = viewProduct(43);
		detail.findViewById(R.id.add_to_wish).performClick();
		// The test waits on the server's wishlist, not on the screen, because the heart tap is
		// answered asynchronously. Each later step assumes the earlier add has landed, so the
		// count goes to 1 and then to 2.
		assertTrue(Shop.await(() -> customer().optJSONArray("wishlist").length() == 1));
		viewProduct(47).findViewById(R.id.add_to_wish).performClick();
		assertTrue(Shop.await(() -> customer().optJSONArray("wishlist").length() == 2));

		Activity fav = fromHome(R.id.wishlist_button, MyFavActivity.class);
		ListView list = (ListView) fav.findViewById(android.R.id.list);
		assertTrue(Shop.await(() -> list.getChildCount() == 2));
		// Row 0 is product 43, the first one hearted, so tapping it must start the detail page for
		// id 43.
		View row = list.getChildAt(0);
		assertEquals("Abendkleid Blau", text(row, R.id.product_name));
		assertEquals("89,00 €", text(row, R.id.product_discount));
		list.performItemClick(row, 0, 0);
		assertOpensProduct(fav, 43);

		// Remove buttons stay hidden until action_button turns on edit mode. Idling the main
		// looper lets queued main-thread work finish before the rows are read again.
		assertEquals(View.GONE, row.findViewById(R.id.remove_button).getVisibility());
		fav.findViewById(R.id.action_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View remove = list.getChildAt(0).findViewById(R.id.remove_button);
		assertEquals(View.VISIBLE, remove.getVisibility());
		remove.performClick();
		// After the remove, the test waits on the adapter count, which follows the data, rather
		// than on the child views.
		assertTrue(Shop.await(() -> list.getAdapter().getCount() == 1));
		// Product 47 takes over row 0. The row must not keep the discount text or the
		// strike-through shown for product 43.
		assertUndiscounted(list.getChildAt(0), "Pumps Silber");
		list.getChildAt(0).findViewById(R.id.remove_button).performClick();
		assertTrue(Shop.await(() -> list.getAdapter().getCount() == 0));
		assertEquals(View.VISIBLE, fav.findViewById(android.R.id.empty).getVisibility());
		assertEquals(0, customer().getJSONArray("wishlist").length());
	}

	@Test
	public void historyShowsViewedProductsWithPriceDiscountRatingOpensAndRemovesThem() throws Exception {
		assertTrue(Shop.signIn());
		viewProduct(42);
		viewProduct(43);

		Activity history = fromHome(R.id.history_button, MyHistoryActivity.class);
		ListView list = (ListView) history.findViewById(android.R.id.list);
		assertTrue(Shop.await(() -> list.getChildCount() == 2));
		View blue = list.getChildAt(0), rosa = list.getChildAt(1);
		assertEquals("Abendkleid Blau", text(blue, R.id.product_name));
		// The blue dress shows 119,00 € as its price and 89,00 € as its discount. Rosa shows a
		// rating and a viewed count instead.
		assertEquals("119,00 €", text(blue, R.id.product_price));
		assertEquals("89,00 €", text(blue, R.id.product_discount));
		assertEquals("Abendkleid Rosa", text(rosa, R.id.product_name));
		assertEquals(5f, ((RatingBar) rosa.findViewById(R.id.ratingbar)).getRating(), 0f);
		assertEquals("(13)", text(rosa, R.id.product_viewed_num));
		list.performItemClick(rosa, 1, 0);
		assertOpensProduct(history, 42);

		history.findViewById(R.id.action_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// History rows use delete_button, whereas wishlist rows use remove_button.
		list.getChildAt(0).findViewById(R.id.delete_button).performClick();
		assertTrue(Shop.await(() -> list.getAdapter().getCount() == 1));
		assertEquals("Abendkleid Rosa", text(list.getChildAt(0), R.id.product_name));
		// The old blue row goes back to getView as convertView, so the adapter has to clear the
		// discount and strike-through it set for the blue dress when it binds Rosa into that view.
		assertUndiscounted(list.getAdapter().getView(0, blue, list), "Abendkleid Rosa");
		// Deleting product 43 leaves 42 as the first entry of the server's viewed list.
		assertEquals(42, customer().getJSONArray("viewed").getInt(0));
	}

	@Test
	public void signedOutWishlistAndHistoryOpenLoginAndClose() {
		for (Class<? extends Activity> screen : Arrays.asList(MyFavActivity.class, MyHistoryActivity.class)) {
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			// Shop.await polls until the screen finishes itself, which it does once it has started
			// the login screen.
			assertTrue(Shop.await(activity::isFinishing));
			assertEquals(LoginActivity.class.getName(),
					shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** Opens the product page as a list row does; its answer records the view on the server. */
	private static ProductDetailActivity viewProduct(int id) {
		// Category 0 together with the product id is the same extra pair that a list row sends.
		Intent intent = new Intent().putExtra(ProductDetailActivity.EXTRA_CATEGORY_ID, 0)
				.putExtra(ProductDetailActivity.EXTRA_PRODUCT_ID, id);
		ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
		// A non-empty name view shows that the product's answer has arrived. Only then is the view
		// counted on the server.
		assertTrue(Shop.await(() -> ((TextView) detail.findViewById(R.id.name)).length() > 0));
		return detail;
	}

	/** Taps a home footer button and starts the screen it opens. */
	private static Activity fromHome(int button, Class<? extends Activity> screen) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(button).performClick();
		// getNextStartedActivity consumes home's intent. Building the screen from that same intent
		// gives it whatever extras home set.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void assertOpensProduct(Activity activity, int id) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The -1 default makes a missing product id fail the comparison.
		assertEquals(id, intent.getIntExtra(ProductDetailActivity.EXTRA_PRODUCT_ID, -1));
	}

	/** A reused row shows this product with no discount and its price not struck through. */
	private static void assertUndiscounted(View row, String name) {
		assertEquals(name, text(row, R.id.product_name));
		assertEquals("", text(row, R.id.product_discount));
		// Masking with STRIKE_THRU_TEXT_FLAG isolates that one bit, so a zero result means the
		// price is not struck through whatever other paint flags are set.
		assertEquals(0, ((TextView) row.findViewById(R.id.product_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static JSONObject customer() {
		try {
			// The wishlist and viewed lists are read from the first customer. The checked JSON
			// exceptions are rethrown unchecked, so callers do not need to declare them.
			return ShopServer.state().getJSONArray("customers").getJSONObject(0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
