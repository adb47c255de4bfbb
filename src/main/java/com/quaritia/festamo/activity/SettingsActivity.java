/*
 * Shows buttons that each open one account-related screen or sign out, and can show a one-time
 * message chosen by the caller. The message travels as the EXTRA_INFO intent extra from
 * StartActivity to onAttachedToWindow, where it pops up if it is not empty. Screens without
 * arguments share startScreen's start-and-slide step, while coupons and help use those screens'
 * own StartActivity methods. The logout button calls the inherited logout, and the onUserLogout
 * override here opens the home screen and closes this one.
 */
package com.quaritia.festamo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quaritia.festamo.R;

/**
 * The signed-in user's account screen: it leads to the account, address, order, returns, coupon
 * and help screens, and signs out.
 */
public class SettingsActivity extends FestamoActivity implements View.OnClickListener {
	/**
	 * Key of the optional message extra; it is read back in onAttachedToWindow.
	 */
	public static final String EXTRA_INFO = "info";

	public static void StartActivity(Activity activity) {
		// A null extra comes back from getStringExtra as null, so no popup appears.
		StartActivity(activity, null);
	}

	/**
	 * info may be null or empty, in which case no message pops up on arrival.
	 */
	public static void StartActivity(Activity activity, String info) {
		Intent intent = new Intent(activity, SettingsActivity.class);
		intent.putExtra(EXTRA_INFO, info);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		findViewById(R.id.account_button).setOnClickListener(this);
		findViewById(R.id.address_button).setOnClickListener(this);
		findViewById(R.id.orders_button).setOnClickListener(this);
		findViewById(R.id.returns_button).setOnClickListener(this);
		findViewById(R.id.coupons_button).setOnClickListener(this);
		findViewById(R.id.help_button).setOnClickListener(this);
		findViewById(R.id.logout_button).setOnClickListener(this);

		googleTrack("festamo/settings");
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Shown once the window is attached, when the popup has its anchor.
		String info = getIntent().getStringExtra(EXTRA_INFO);
		// The intent is kept with the activity, so the message shows again each time the window is
		// attached, for example after the activity is recreated.
		if (!TextUtils.isEmpty(info)) {
			popupMsg(info);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.account_button) {
			startScreen(AccountActivity.class);
		} else if (id == R.id.address_button) {
			startScreen(AddressListActivity.class);
		} else if (id == R.id.orders_button) {
			startScreen(OrderListActivity.class);
		} else if (id == R.id.returns_button) {
			startScreen(ReturnsActivity.class);
		} else if (id == R.id.coupons_button) {
			MyCouponActivity.StartActivity(this);
		} else if (id == R.id.help_button) {
			HelpActivity.StartActivity(this);
		} else if (id == R.id.logout_button) {
			logout();
		}
	}

	/**
	 * Shared by the screens that take no arguments; the animation call must directly follow
	 * startActivity.
	 */
	private void startScreen(Class<? extends Activity> screen) {
		startActivity(new Intent(this, screen));
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onUserLogout() {
		// Home is started before finishing, so the user lands there and not on whatever screen
		// lies below.
		HomeActivity.StartActivity(this);
		finish();
	}
}
