/*
 * Runs the account screens under Robolectric against ShopServer. Each test builds activities,
 * types into their fields and clicks buttons, then uses Shop.await to idle the looper until the
 * screen finishes, shows a message or loads its data. A move to another screen is followed by
 * reading the Intent the app started from the activity's shadow and building the target with that
 * Intent, so any extras the app passes along reach it. Results are checked in three places: the
 * text of the latest popup window, values kept through FileUtil, and ShopServer.state().
 */
package com.quaritia.festamo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.Shop;
import com.quaritia.festamo.util.AppUtil;
import com.quaritia.festamo.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shop.ShopServer;

/** Jobs 4, 5, 6, 7 and 24: sign in, sign out, register, reset a forgotten password, edit the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void setUp() {
		// Resetting before every test matters because registering and password resets change the
		// server's customers; without it a later test could find an email already taken or the
		// original password gone.
		Shop.start();
	}

	@Test
	public void signInFromTheAccountButton() {
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// next() fails unless the click opened LoginActivity, which shows that nobody is signed in
		// yet.
		Activity login = next(home, LoginActivity.class, R.id.action_account);
		assertTrue(signIn(login, "geheim1"));
		// A successful sign-in keeps the typed password under pref_password; signOutFromSettings
		// checks that signing out empties it again.
		assertEquals("geheim1", FileUtil.loadString(login, "pref_password"));
		// Once signed in, the same action bar button leads to SettingsActivity instead of
		// LoginActivity.
		assertEquals(SettingsActivity.class.getName(), screen(tap(home, R.id.action_account)));
	}

	@Test
	public void signOutFromSettings() throws Exception {
		// Shop.signIn uses its own LoginActivity, so the HomeActivity built afterwards already
		// finds the stored sign-in and its account button opens settings.
		assertTrue(Shop.signIn());
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Activity settings = next(home, SettingsActivity.class, R.id.action_account);
		settings.findViewById(R.id.logout_button).performClick();
		assertTrue(Shop.await(settings::isFinishing));
		assertEquals(HomeActivity.class.getName(), screen(shadowOf(settings).getNextStartedActivity()));
		// Signing out stores an empty string rather than clearing the key, so loadString returns
		// "" here.
		assertEquals("", FileUtil.loadString(settings, "pref_password"));
		assertEquals(LoginActivity.class.getName(), screen(tap(home, R.id.action_account)));
		// The server side is checked too: no session object may still carry a customer_id after
		// the logout request.
		assertFalse(ShopServer.state().getJSONObject("sessions").toString().contains("customer_id"));
	}

	@Test
	public void registerFromLogin() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		RegisterActivity register = next(login, RegisterActivity.class, R.id.register_button);
		register(register, "bea@shop.example");
		Intent intent = shadowOf(register).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), screen(intent));
		// The success popup is shown by the settings screen, so it can only be read after that
		// screen is built from the register screen's Intent.
		Robolectric.buildActivity(SettingsActivity.class, intent).setup();
		assertEquals(register.getString(R.string.msg_register_success), popup());
		// The new customer is the second entry, after the seed customer at index 0.
		assertEquals("Bea", ShopServer.state().getJSONArray("customers").getJSONObject(1).getString("firstname"));
	}

	@Test
	public void resetForgottenPassword() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class, R.id.forgot_password_button);
		type(forgot, R.id.account_email_input, "anna@shop.example");
		forgot.findViewById(R.id.send_button).performClick();
		// The reset form becomes visible only after the server has accepted the address and issued
		// a code.
		assertTrue(Shop.await(() -> forgot.findViewById(R.id.reset_password_layout).getVisibility() == View.VISIBLE));
		// ShopServer.lastCode hands over the code the server generated for that address, as a user
		// would read it from the mail.
		resetPassword(forgot, ShopServer.lastCode("anna@shop.example"));
		assertTrue(Shop.await(forgot::isFinishing));
		Intent intent = shadowOf(forgot).getNextStartedActivity();
		// The login screen is built from the Intent the reset screen started; signing in with the
		// new password must close it.
		assertTrue(signIn(Robolectric.buildActivity(LoginActivity.class, intent).setup().get(), "neu12345"));
		// The old password must now fail, so signIn returns false once the refusal popup appears.
		assertFalse(signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "geheim1"));
	}

	@Test
	public void editTheAccount() {
		assertTrue(Shop.signIn());
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		AccountActivity account = next(settings, AccountActivity.class, R.id.account_button);
		// The fields are filled from the server's answer, so the test waits until the first name
		// has arrived before reading the others.
		assertTrue(Shop.await(() -> "Anna".equals(text(account, R.id.firstname_input))));
		assertEquals("030 1234567", text(account, R.id.phone_input));
		// The birthday comes back without zero padding, e.g. May 17 1990 as 1990-5-17.
		assertEquals("1990-5-17", account.mBirthday.getBirthday());
		type(account, R.id.phone_input, "040 7654321");
		account.findViewById(R.id.save_button).performClick();
		assertTrue(Shop.await(() -> "Ihre Daten wurden gespeichert.".equals(popup())));
		// A fresh AccountActivity loads again from the server, so the new phone number can only
		// appear here if the save reached the server.
		AccountActivity reload = Robolectric.buildActivity(AccountActivity.class).setup().get();
		assertTrue(Shop.await(() -> "040 7654321".equals(text(reload, R.id.phone_input))));
		assertEquals("1990-5-17", reload.mBirthday.getBirthday());
		assertEquals(ForgotPasswordActivity.class.getName(), screen(tap(reload, R.id.forgot_password_button)));
	}

	@Test
	public void unloginAnswerSignsInOnceWithStoredCredentialsElseOpensLogin() {
		assertTrue(Shop.signIn());
		// Resetting the server drops the session, so the account request gets an unlogin answer;
		// the screen still loads because it signs in again with the stored email and password.
		ShopServer.reset();
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		assertTrue(Shop.await(() -> "Anna".equals(text(account, R.id.firstname_input))));
		// With pref_email cleared there are no stored credentials left, so after the next reset
		// the same answer must send the user to LoginActivity instead.
		FileUtil.clearValue(account, "pref_email");
		ShopServer.reset();
		AccountActivity signedOut = Robolectric.buildActivity(AccountActivity.class).setup().get();
		assertTrue(Shop.await(signedOut::isFinishing));
		assertEquals(LoginActivity.class.getName(), screen(shadowOf(signedOut).getNextStartedActivity()));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// A wrong password leaves the screen open; the helper returns false as soon as the popup
		// shows.
		assertFalse(signIn(login, "falsch"));
		assertEquals("E-Mail oder Passwort falsch.", popup());
		// A refused sign-in must not leave the app thinking it is signed in.
		assertFalse(AppUtil.isLogin(login));
	}

	@Test
	public void registerChecksInOrderLinksAndTakenEmail() {
		// Each expect() below fills one more field, so the messages prove the order of the checks:
		// first name, last name, email format, email match, password, password match, agreement.
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		expect(r, R.id.register, R.string.firstname_empty_error);
		type(r, R.id.firstname_input, "Bea");
		expect(r, R.id.register, R.string.lastname_empty_error);
		type(r, R.id.lastname_input, "Kurz");
		type(r, R.id.email_input, "bea@shop");
		expect(r, R.id.register, R.string.email_invalid);
		type(r, R.id.email_input, "bea@shop.example");
		// The confirmation differs only by a capital letter and is still refused, so the
		// comparison is case-sensitive.
		type(r, R.id.email_confirm_input, "Bea@shop.example");
		expect(r, R.id.register, R.string.email_not_match);
		type(r, R.id.email_confirm_input, "bea@shop.example");
		expect(r, R.id.register, R.string.password_required);
		type(r, R.id.password_input, "passwort");
		type(r, R.id.password_confirm_input, "Passwort");
		expect(r, R.id.register, R.string.password_not_match);
		type(r, R.id.password_confirm_input, "passwort");
		expect(r, R.id.register, R.string.agreement_error);

		// The agreement text carries exactly two links: the first opens the terms URL, the second
		// the privacy URL, each through WebViewActivity with EXTRA_URL.
		Spanned terms = (Spanned) r.mAgreementText.getText();
		ClickableSpan[] links = terms.getSpans(0, terms.length(), ClickableSpan.class);
		assertEquals(2, links.length);
		for (int i = 0; i < 2; i++) {
			links[i].onClick(r.mAgreementText);
			assertEquals(r.getString(i == 0 ? R.string.help_terms_and_conditions_url : R.string.help_rivacy_and_data_protection_url),
					shadowOf(r).getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_URL));
		}

		// Switching to the seed customer's address passes every local check, so the refusal can
		// only come from the server.
		type(r, R.id.email_input, "anna@shop.example");
		type(r, R.id.email_confirm_input, "anna@shop.example");
		r.mAgreement.setChecked(true);
		r.findViewById(R.id.register).performClick();
		// The server's message ends with a newline, which the popup shows unchanged.
		assertTrue(Shop.await(() -> "E-Mail ist bereits registriert.\n".equals(popup())));
		// A refused registration keeps the screen open with the input.
		assertFalse(r.isFinishing());
	}

	@Test
	public void forgotPasswordChecksInOrderUnknownEmailAndWrongCode() {
		ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
		// An empty address is refused before any request is sent.
		expect(forgot, R.id.send_button, R.string.email_empty_error);
		type(forgot, R.id.account_email_input, "niemand@shop.example");
		forgot.findViewById(R.id.send_button).performClick();
		// An unknown address is reported as a Toast, not in the popup, and the send form stays
		// visible.
		assertTrue(Shop.await(() -> "Diese E-Mail-Adresse ist nicht registriert.".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.VISIBLE, forgot.findViewById(R.id.send_layout).getVisibility());
		type(forgot, R.id.account_email_input, "anna@shop.example");
		forgot.findViewById(R.id.send_button).performClick();
		// Waiting for a code shows that the second send reached the server.
		assertTrue(Shop.await(() -> ShopServer.lastCode("anna@shop.example") != null));
		// On the reset form the checks run in this order: code, email, password, password match.
		expect(forgot, R.id.reset_button, R.string.linkcode_empty_error);
		type(forgot, R.id.code_input, "1");
		expect(forgot, R.id.reset_button, R.string.email_empty_error);
		type(forgot, R.id.email_input, "anna@shop.example");
		expect(forgot, R.id.reset_button, R.string.password_required);
		type(forgot, R.id.password_input, "neu12345");
		expect(forgot, R.id.reset_button, R.string.password_not_match);
		// Putting an x in front makes the code wrong while every local check passes.
		resetPassword(forgot, "x" + ShopServer.lastCode("anna@shop.example"));
		assertTrue(Shop.await(() -> "Der Code ist ungültig.\n".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(forgot.isFinishing());
		// After the refused reset the original password still works.
		assertTrue(Shop.signIn());
	}

	@Test
	public void accountSaveChecksInOrderAndServerErrors() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Registering signs the new customer in, so the account screen below loads that customer's
		// data.
		register(register, "bea@shop.example");
		AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
		assertTrue(Shop.await(() -> "Bea".equals(text(a, R.id.firstname_input))));
		type(a, R.id.firstname_input, "");
		expect(a, R.id.save_button, R.string.firstname_empty_error);
		type(a, R.id.firstname_input, "Bea");
		type(a, R.id.lastname_input, "");
		expect(a, R.id.save_button, R.string.lastname_empty_error);
		type(a, R.id.lastname_input, "Kurz");
		type(a, R.id.email_input, "bea");
		// An address without a domain gets the same message as an empty one.
		expect(a, R.id.save_button, R.string.email_empty_error);
		type(a, R.id.email_input, "anna@shop.example");
		expect(a, R.id.save_button, R.string.phone_empty_error);
		// Twelve characters would pass, but two digits pass the local check and reach the server,
		// which joins both its errors, taken email and phone length, into one message separated by
		// a space.
		type(a, R.id.phone_input, "12");
		a.findViewById(R.id.save_button).performClick();
		assertTrue(Shop.await(() -> "E-Mail ist bereits registriert. Die Telefonnummer muss 3 bis 32 Zeichen haben.".equals(popup())));
	}

	/**
	 * Fills every field with valid values and ticks the agreement, then fails the test unless the
	 * screen closes, i.e. the server accepted the registration.
	 */
	private static void register(RegisterActivity r, String email) {
		type(r, R.id.firstname_input, "Bea");
		type(r, R.id.lastname_input, "Kurz");
		type(r, R.id.email_input, email);
		type(r, R.id.email_confirm_input, email);
		type(r, R.id.password_input, "passwort");
		type(r, R.id.password_confirm_input, "passwort");
		r.mAgreement.setChecked(true);
		r.findViewById(R.id.register).performClick();
		assertTrue(Shop.await(r::isFinishing));
	}

	/** Signs anna in on this LoginActivity; returns whether it closed, or false once a message popped up. */
	private static boolean signIn(Activity login, String password) {
		type(login, R.id.email_input, "anna@shop.example");
		type(login, R.id.password_input, password);
		login.findViewById(R.id.login_button).performClick();
		// Waits for either outcome, because a refusal leaves the screen open and would otherwise
		// make await wait its full 15 s.
		assertTrue(Shop.await(() -> login.isFinishing() || popup() != null));
		return login.isFinishing();
	}

	/**
	 * Only fills and clicks; callers wait for the outcome they expect.
	 */
	private static void resetPassword(Activity forgot, String code) {
		type(forgot, R.id.code_input, code);
		type(forgot, R.id.email_input, "anna@shop.example");
		type(forgot, R.id.password_input, "neu12345");
		type(forgot, R.id.password_confirm_input, "neu12345");
		forgot.findViewById(R.id.reset_button).performClick();
	}

	/** Taps the button, which must refuse the form with this message before any request. */
	private static void expect(Activity activity, int button, int message) {
		// The popup is read right after the click without idling the looper, so the check must
		// show its message synchronously, before any request.
		activity.findViewById(button).performClick();
		assertEquals(activity.getString(message), popup());
	}

	private static String popup() {
		// Returns null when no popup window has been shown yet; otherwise the text of its message
		// view.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window == null ? null : ((TextView) window.getContentView().findViewById(R.id.message)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Taps the view (an action bar button when the content has none); returns the Intent of the screen it opened. */
	private static Intent tap(Activity from, int id) {
		// findViewById returns null for buttons that live in the action bar's custom view, which
		// tap() then searches.
		View v = from.findViewById(id);
		(v != null ? v : from.getActionBar().getCustomView().findViewById(id)).performClick();
		return shadowOf(from).getNextStartedActivity();
	}

	private static String screen(Intent intent) {
		// Compares screens by class name, taken from the Intent's component.
		return intent.getComponent().getClassName();
	}

	/** Taps the view and starts, with the Intent the app built, the screen it opened. */
	private static <T extends Activity> T next(Activity from, Class<T> screen, int id) {
		// Failing fast here on a wrong target keeps the test from building and waiting on the
		// wrong screen.
		Intent intent = tap(from, id);
		assertEquals(screen.getName(), screen(intent));
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
