/*
 * Drives the home screen, the side catalog and help menus, the help screen and the web page
 * through Robolectric against the test shop server, checking which screen or outside intent each
 * tap starts. Before each test, setUp starts the shop. launch() then builds the home screen from
 * the manifest's launcher intent and waits for its banners and categories to load. Taps are
 * checked through next(), which takes the next started intent off the activity's shadow, so each
 * call sees one new intent and null when nothing was started. openCatalog and openHelp work on any
 * FestamoActivity, and ProductJobsTest reuses opensOutside.
 */
package com.quaritia.festamo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.Shop;
import com.quaritia.festamo.view.MenuListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import shop.ShopServer;

/**
 * The fixed 360 by 800 dp screen gives every test the same layout, so views reached by index, such
 * as the first banner and the menu rows, are laid out alike each run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class HomeJobsTest {

	/**
	 * Parallel to HELP_URLS: entry i of each array pairs a help button with the page URL it must
	 * open, so both arrays need the same length and order. The last pair is the partners page,
	 * which the help-screen test later loads in the web view.
	 */
	private static final int[] HELP_IDS = { R.id.help_our_branch_button, R.id.help_qa_button, R.id.help_imprint_button,
			R.id.help_career_at_festamo_button, R.id.help_delivery_and_shipping_button,
			R.id.help_rivacy_and_data_protection_button, R.id.help_terms_and_conditions_button,
			R.id.help_our_partners_button };
	private static final int[] HELP_URLS = { R.string.help_our_branch_url, R.string.help_qa_url, R.string.help_imprint_url,
			R.string.help_career_at_festamo_url, R.string.help_delivery_and_shipping_url,
			R.string.help_rivacy_and_data_protection_url, R.string.help_terms_and_conditions_url,
			R.string.help_our_partners_url };

	@Before
	public void setUp() {
		Shop.start();
	}

	@Test
	public void homeShowsBannersAndCategoriesAndItsShortcutsOpenTheirScreens() {
		HomeActivity home = launch();
		for (String name : new String[] { "Kleider", "Abendkleider", "Cocktailkleider", "Sale", "Schuhe" }) {
			assertTrue(name, shows(home.getWindow().getDecorView(), name));
		}
		home.mViewFlow.getChildAt(0).performClick();
		Intent list = next(home);
		assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(26, list.getIntExtra("CID", 0));
		assertEquals("Abendkleider", list.getStringExtra("title"));
		// buttons and screens are parallel, so button i must start screens[i]. Each is checked
		// right after its click because next() consumes the intent.
		int[] buttons = { R.id.shopping_bag_button, R.id.wishlist_button, R.id.history_button, R.id.signin_button };
		Class<?>[] screens = { ShoppingCartListActivity.class, MyFavActivity.class, MyHistoryActivity.class, LoginActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
		}
		// The home screen's web view must hand non-web links to other apps rather than load them.
		opensOutside(home);
	}

	@Test
	public void sideMenuLoadsCategoriesWhenOpenedAndOpensThemOnAnyScreen() {
		HomeActivity home = launch();
		ExpandableListView menu = openCatalog(home);
		Parcel state = Parcel.obtain(); // the menu's saved state survives being parceled
		state.writeParcelable(menu.onSaveInstanceState(), 0);
		state.setDataPosition(0);
		// The state is read back with MenuListView's class loader so the menu's own saved-state
		// class can be rebuilt. The click that follows checks that the restored menu still opens
		// entries.
		menu.onRestoreInstanceState(state.readParcelable(MenuListView.class.getClassLoader()));
		// Packed position (group 0, child 0) is the first entry under the first group, which opens
		// the list for category 26, as the asserts below show.
		click(menu, ExpandableListView.getPackedPositionForChild(0, 0));
		assertFalse(home.mSlidingCatalogMenu.isShown());
		Intent list = next(home);
		assertEquals(ProductListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(26, list.getIntExtra("CID", 0));
		assertEquals("Abendkleider", list.getStringExtra("title"));

		// The same menu must work on another FestamoActivity, so the product list is built from
		// the intent the home screen just started.
		ProductListActivity products = Robolectric.buildActivity(ProductListActivity.class, list).setup().get();
		menu = openCatalog(products);
		click(menu, ExpandableListView.getPackedPositionForGroup(4));
		assertEquals(MyFavActivity.class.getName(), next(products).getComponent().getClassName());
		// The catalog is opened again because a click closes it, as the isShown check on the home
		// screen shows.
		click(openCatalog(products), ExpandableListView.getPackedPositionForGroup(3));
		assertEquals(products.getString(R.string.help_our_branch_url), next(products).getStringExtra("url"));
		// Opened only so its home_line row is on screen to tap.
		openCatalog(products);
		products.findViewById(R.id.home_line).performClick();
		assertEquals(HomeActivity.class.getName(), next(products).getComponent().getClassName());
	}

	@Test
	public void newerVersionOnTheServerOffersTheUpdate() {
		// Makes the server report version 1.1, newer than the app's 1.0 quoted in the dialog, so
		// launching leads to the update prompt.
		ShopServer.setAppVersion("1.1", 1);
		HomeActivity home = launch();
		// The dialog only appears after the version answer arrives, so the test waits for it
		// instead of reading it at once.
		assertTrue(Shop.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Version 1.1 is available (you have 1.0). Update now?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-looper work the button click posted, so the store intent has been started
		// before next() reads it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.quaritia.festamo", next(home).getDataString());
	}

	@Test
	public void noUpdateDialogForTheSameVersionAndABannerWithoutCategoryOpensNothing() {
		HomeActivity home = launch();
		// Waits half a second with nothing to check, giving an asynchronous update dialog time to
		// appear before asserting that none did.
		long end = System.currentTimeMillis() + 500;
		Shop.await(() -> System.currentTimeMillis() > end);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The flow moves on every 4 s: the third banner has no category.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		// next() returning null means the tap on a banner without a category started no screen at
		// all.
		home.mViewFlow.getChildAt(0).performClick();
		assertNull(next(home));
	}

	@Test
	public void helpMenuAndHelpScreenOpenTheirPages() {
		HomeActivity home = launch();
		// The help menu is reopened for each index, since every tap closes it again, as the
		// isShown check asserts.
		for (int i = 0; i < HELP_IDS.length; i++) {
			openHelp(home).findViewById(HELP_IDS[i]).performClick();
			assertFalse(home.mSlidingHelpMenu.isShown());
			Intent page = next(home);
			assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(home.getString(HELP_URLS[i]), page.getStringExtra("url"));
		}
		openHelp(home).findViewById(R.id.help_contact_us_button).performClick();
		assertEquals(ContactUsActivity.class.getName(), next(home).getComponent().getClassName());

		// The help screen is reached from settings: its help button's intent is used to build
		// HelpActivity.
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.help_button).performClick();
		Activity help = Robolectric.buildActivity(HelpActivity.class, next(settings)).setup().get();
		// Keeps the last page intent, the partners page, to build the web view screen afterward.
		Intent page = null;
		for (int i = 0; i < HELP_IDS.length; i++) {
			help.findViewById(HELP_IDS[i]).performClick();
			page = next(help);
			assertEquals(help.getString(HELP_URLS[i]), page.getStringExtra("url"));
		}
		help.findViewById(R.id.help_contact_us_button).performClick();
		assertEquals(ContactUsActivity.class.getName(), next(help).getComponent().getClassName());
		Activity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		WebView view = web.findViewById(R.id.webview);
		assertEquals(help.getString(R.string.help_our_partners_url), shadowOf(view).getLastLoadedUrl());
		opensOutside(web);
	}

	@Test
	public void inviteFriendsSendsTheShareText() {
		HomeActivity home = launch();
		openHelp(home).findViewById(R.id.help_invite_friends).performClick();
		Intent send = next(home);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Check out Festamo", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Have a look at Festamo: ", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Launches the manifest's launcher as Android does and waits for its banners and categories. */
	private static HomeActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		// Waits until the flow holds at least one banner view and the category adapter has a
		// group. The wait's result is asserted, so a wait that fails fails the test.
		assertTrue(Shop.await(() -> home.mViewFlow.getChildCount() > 0 && home.mCategoryListAdapter.getGroupCount() > 0));
		return home;
	}

	private static ExpandableListView openCatalog(FestamoActivity screen) {
		screen.findViewById(R.id.action_catogries).performClick();
		assertTrue(screen.mSlidingCatalogMenu.isShown());
		MenuListView menu = screen.findViewById(R.id.sliding_menu_list);
		// Five groups plus more than six laid-out rows means at least two child rows are present
		// beside the group headers, which the child click in the tests needs.
		assertTrue(Shop.await(() -> menu.getExpandableListAdapter().getGroupCount() == 5 && menu.getChildCount() > 6));
		return menu;
	}

	/**
	 * Returns the whole window's decor view, so help buttons can be found with findViewById
	 * wherever the menu places them.
	 */
	private static View openHelp(FestamoActivity screen) {
		screen.findViewById(R.id.action_help).performClick();
		assertTrue(screen.mSlidingHelpMenu.isShown());
		return screen.getWindow().getDecorView();
	}

	/**
	 * Turns a packed group/child position into the list's flat position, then into a child index
	 * by subtracting the first visible position, because getChildAt counts only laid-out rows. For
	 * example, flat position 3 with first visible 0 uses child 3.
	 */
	private static void click(ExpandableListView list, long packed) {
		int position = list.getFlatListPosition(packed);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
	}

	/** The screen's page hands a non-web link to the app for it (a started ACTION_VIEW) and does not load it. */
	static void opensOutside(Activity screen) {
		WebView view = screen.findViewById(R.id.webview);
		// The URL loaded before the tel: link is kept, to prove afterwards that the page did not
		// change.
		String shown = shadowOf(view).getLastLoadedUrl();
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "tel:0301234567"));
		assertEquals("tel:0301234567", next(screen).getDataString());
		assertEquals(shown, shadowOf(view).getLastLoadedUrl());
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so successive calls see successive
	 * intents and null once none are left.
	 */
	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Depth-first search for a visible TextView whose whole text equals the string. A view that is
	 * not VISIBLE returns false at once, so nothing inside a hidden or gone container counts.
	 */
	private static boolean shows(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
