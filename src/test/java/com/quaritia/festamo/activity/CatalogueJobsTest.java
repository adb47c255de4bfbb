/*
 * Exercises ProductListActivity against ShopServer's catalogue. open builds the list with a
 * category id and title, and loaded waits until the count text is set and the loading view is
 * hidden. Paging is driven by scrolling the last row into view and advancing the main looper 600
 * ms so a posted load-more runs; the tests read the activity's fields such as mItems, mAdapter,
 * mLoading and mListView directly. Sorting is chosen in a dialog, while FilterActivity is built
 * from the Intent the list started for a result, and its result is handed back through the list's
 * shadow.
 */
package com.quaritia.festamo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.Shop;
import com.quaritia.festamo.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Jobs 8 (a category's product list: paging, sort, filter, measurements) and 9 (search). */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest {

	@Before
	public void setUp() {
		Shop.start();
	}

	@Test
	public void categoryListShowsCountBannersAndPagesToTheCountThenOpensAProduct() {
		ProductListActivity list = open(266, "Sale");
		assertEquals("61 products", text(list, R.id.products_count));
		// The first page holds 60 products in 30 adapter rows, two products per row.
		assertEquals(60, list.mItems.size());
		assertEquals(30, list.mAdapter.getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.banner_layout).getVisibility());
		// The first scroll loads the one remaining product, 60 + 1 = 61; the second must start no
		// request, since all 61 of the count are loaded.
		scrollToEnd(list);
		assertTrue(Shop.await(() -> list.mItems.size() == 61));
		scrollToEnd(list);
		assertFalse(list.mLoading);
		assertEquals(61, list.mItems.size());

		// Back at the top, the looper is idled so the list lays out its rows before a child is
		// clicked.
		list.mListView.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		list.mListView.getChildAt(1).findViewById(R.id.list_col1_holder).performClick();
		// The product id reaches ProductDetailActivity as the int extra id.
		assertEquals(46, started(list, ProductDetailActivity.class).getIntExtra("id", 0));
	}

	@Test
	public void sortChoiceReloadsFromPageOne() {
		ProductListActivity list = open(266, "Sale");
		// Paging to 61 first shows that the sort choice throws the loaded pages away and starts
		// again.
		scrollToEnd(list);
		assertTrue(Shop.await(() -> list.mItems.size() == 61));
		list.findViewById(R.id.sort_btn).performClick();
		ListView sorts = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
		assertTrue(Shop.await(() -> sorts.getCount() == 6));
		View desc = sorts.getAdapter().getView(2, null, sorts); // "Empfohlen" (no order) reuses a DESC row
		// getView must set the direction's visibility on every call, or a reused DESC row would
		// keep showing it for the unordered choice.
		assertEquals(View.GONE, sorts.getAdapter().getView(0, desc, sorts).findViewById(R.id.direction).getVisibility());
		shadowOf(sorts).performItemClick(2); // Preis, DESC
		// The new order loads page one again, 60 items, then paging brings the last one.
		assertTrue(Shop.await(() -> list.mItems.size() == 60));
		assertEquals("Shirt 160", list.mItems.get(0).name);
		scrollToEnd(list);
		assertTrue(Shop.await(() -> list.mItems.size() == 61));
		assertEquals("Shirt 101", list.mItems.get(60).name);
	}

	@Test
	public void filterOptionsAndMeasurementsReachTheRequestAndPagingRestarts() {
		ProductListActivity list = open(266, "Sale");
		filter(list, 0, 37); // bust 110 cm: size 46, which nothing in Sale has
		assertEquals(0, list.mItems.size());
		assertEquals(View.VISIBLE, list.findViewById(android.R.id.empty).getVisibility());
		// With no products the list holds only its header and footer rows.
		assertEquals(list.mListView.getHeaderViewsCount() + list.mListView.getFooterViewsCount(), list.mListView.getCount());

		// The filter screen reopens on the bust position sent last, so the choice survives between
		// visits.
		assertEquals(37, filter(list, 1, 0)); // the screen shows the bust sent; now Farbe: Grün
		assertEquals(1, list.mItems.size());
		assertEquals("Sommerkleid Grün", list.mItems.get(0).name);
		assertEquals(View.GONE, list.findViewById(android.R.id.empty).getVisibility());

		// Resetting both choices to position 0 brings back the full first page, and paging works
		// again from there.
		filter(list, 0, 0);
		assertEquals(60, list.mItems.size());
		scrollToEnd(list);
		assertTrue(Shop.await(() -> list.mItems.size() == 61));
	}

	@Test
	public void measurementSelectorShowsStoredMeasurementsAndClearRemovesThem() {
		Context app = RuntimeEnvironment.getApplication();
		// Stored measurements are read by the list when it opens, so they are saved before the
		// list is built.
		FileUtil.saveString(app, "pref_brust", "90");
		FileUtil.saveString(app, "pref_taille", "72");
		FileUtil.saveString(app, "pref_hufte", "97");
		ProductListActivity list = open(25, "Kleider");
		assertEquals("3 products", text(list, R.id.products_count));
		View selector = list.findViewById(R.id.bwh_view);
		assertEquals(View.VISIBLE, selector.getVisibility());
		// The stored 90 and 97 appear as the selected spinner items.
		assertEquals("90", ((Spinner) selector.findViewById(R.id.brust_spinner)).getSelectedItem());
		assertEquals("97", ((Spinner) selector.findViewById(R.id.hufte_spinner)).getSelectedItem());

		selector.findViewById(R.id.clear_button).performClick();
		// Clearing widens the list from 3 to 5 products, and empties the stored measurements and
		// the spinners.
		assertTrue(Shop.await(() -> list.mItems.size() == 5));
		assertEquals("", FileUtil.loadString(app, "pref_taille"));
		assertEquals("--", ((Spinner) selector.findViewById(R.id.brust_spinner)).getSelectedItem());
	}

	@Test
	public void searchShowsTheProductsWhoseNamesMatchOrTheEmptyView() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.getActionBar().getCustomView().findViewById(R.id.action_search).performClick();
		// The lower-case keyword still finds names with a capital K, so the match ignores case.
		ProductListActivity list = search(started(home, SearchActivity.class), "kleid");
		assertEquals("6 products", text(list, R.id.products_count));
		assertEquals("Abendkleid Rosa", list.mItems.get(0).name);
		assertEquals(View.GONE, list.findViewById(android.R.id.empty).getVisibility());

		// A fresh SearchActivity built from a new Intent searches again without the first result.
		list = search(new Intent(home, SearchActivity.class), "Hut");
		assertEquals("0 products", text(list, R.id.products_count));
		assertEquals(View.VISIBLE, list.findViewById(android.R.id.empty).getVisibility());
	}

	/** Opens the list as the side menu and the home page do, and waits for its first page. */
	private static ProductListActivity open(int cid, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductListActivity.class)
				.putExtra("CID", cid).putExtra("title", title);
		return loaded(Robolectric.buildActivity(ProductListActivity.class, intent).setup().get());
	}

	private static ProductListActivity loaded(ProductListActivity list) {
		// Both conditions are needed: the count shows that an answer arrived, the hidden loading
		// view that it was applied.
		assertTrue(Shop.await(() -> text(list, R.id.products_count).length() > 0
				&& list.mLoadingInfoView.getVisibility() == View.GONE));
		return list;
	}

	/** Scrolls the last row into view and lets the posted load-more run. */
	private static void scrollToEnd(ProductListActivity list) {
		// The last position includes footer rows, so this reaches the end of the list.
		list.mListView.setSelection(list.mListView.getCount() - 1);
		// idleFor advances the looper's clock, so delayed posts run too, not only those already
		// due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	/**
	 * Picks the first option's value and the bust spinner's position on the filter screen and applies
	 * them; returns the bust position that the screen opened with.
	 */
	private static int filter(ProductListActivity list, int colour, int bust) {
		list.findViewById(R.id.filter_btn).performClick();
		// The list opens the filter screen for a result; the same request is needed later to hand
		// the result back.
		Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
		FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, request).setup().get();
		// Two option rows must be shown before the first one's spinner can be set.
		assertTrue(Shop.await(() -> filter.mListView.getChildCount() == 2));
		// Read before any change, so the caller sees the position the screen opened with.
		int shown = filter.mBrustSpinner.getSelectedItemPosition();
		((Spinner) filter.mListView.getChildAt(0).findViewById(R.id.spinner)).setSelection(colour);
		filter.mBrustSpinner.setSelection(bust);
		// Idling lets the spinners' selection callbacks run before apply reads them.
		shadowOf(Looper.getMainLooper()).idle();
		filter.findViewById(R.id.apply_button).performClick();
		// receiveResult passes the filter's result code and Intent to the list, as the system
		// would after the filter screen finished.
		shadowOf(list).receiveResult(request, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		loaded(list);
		return shown;
	}

	private static ProductListActivity search(Intent intent, String keyword) {
		Activity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		((TextView) search.findViewById(R.id.search_input)).setText(keyword);
		search.findViewById(R.id.search_button).performClick();
		Intent next = started(search, ProductListActivity.class);
		// fromType 1 marks a list opened from search.
		assertEquals(1, next.getIntExtra("fromType", 0));
		return loaded(Robolectric.buildActivity(ProductListActivity.class, next).setup().get());
	}

	private static Intent started(Activity from, Class<? extends Activity> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails the test when the click opened another screen than expected.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
