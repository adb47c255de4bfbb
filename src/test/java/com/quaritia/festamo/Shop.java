package com.quaritia.festamo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.quaritia.festamo.activity.LoginActivity;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import shop.ShopServer;

/**
 * Test helper: brings up the shop stand-in (stubs/shop) with its seed data, signs its customer in,
 * and idles the main looper until the app's requests have been answered.
 */
public final class Shop {

	private Shop() {
	}

	/** Starts the stand-in once per JVM and restores its seed state (no customers, sessions or orders). */
	public static void start() {
		ShopServer.start();
		ShopServer.reset();
	}

	/** Signs the seed customer in through LoginActivity, as the app does; returns whether it worked. */
	public static boolean signIn() {
		final Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.email_input)).setText("anna@shop.example");
		((TextView) login.findViewById(R.id.password_input)).setText("geheim1");
		login.findViewById(R.id.login_button).performClick();
		return await(login::isFinishing);
	}

	/** Idles the main looper until done holds or 15 s have passed; returns whether it holds. */
	public static boolean await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return true;
	}
}
