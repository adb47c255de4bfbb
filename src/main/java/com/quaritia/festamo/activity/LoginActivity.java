/*
 * Collects an e-mail and password, checks them on the device, and passes them to the inherited
 * login call; the screen then reacts only through its onLoginSuccess and onLoginFailed overrides.
 * The register and forgot-password buttons open those screens instead, with the same slide-in
 * animation as StartActivity. The two input fields are found once in onCreate and read afresh on
 * every attempt.
 */
package com.quaritia.festamo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.util.StringUtil;

/**
 * Sign-in screen. A successful sign-in closes it, so the user is back where sign-in was asked
 * for.
 */
public class LoginActivity extends FestamoActivity implements View.OnClickListener {

	TextView mEmail;
	TextView mPassword;

	public static void StartActivity(Activity activity) {
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
		// The animation call has to come straight after startActivity to apply to this transition.
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		mEmail = (TextView) findViewById(R.id.email_input);
		mPassword = (TextView) findViewById(R.id.password_input);
		findViewById(R.id.login_button).setOnClickListener(this);
		findViewById(R.id.register_button).setOnClickListener(this);
		findViewById(R.id.forgot_password_button).setOnClickListener(this);

		googleTrack("festamo/login");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.login_button) {
			doLogin();
		} else if (id == R.id.register_button) {
			startActivity(new Intent(this, RegisterActivity.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		} else if (id == R.id.forgot_password_button) {
			ForgotPasswordActivity.StartActivity(this);
		}
	}

	private void doLogin() {
		String email = mEmail.getText().toString();
		// Stops at the first failing check so only one message shows; for example "a@b" fails the
		// pattern, and the password is never read.
		if (TextUtils.isEmpty(email) || !StringUtil.isValidEmailAddress(email)) {
			popupMsg(getString(R.string.email_invalid));
			return;
		}
		String password = mPassword.getText().toString();
		if (TextUtils.isEmpty(password)) {
			popupMsg(getString(R.string.password_required));
			return;
		}
		login(email, password, true);
	}

	@Override
	protected void onLoginSuccess(String user, String pass) {
		finish();
	}

	/**
	 * msg is the server's message, or null when the request itself failed.
	 */
	@Override
	protected void onLoginFailed(String msg) {
		// An empty string also falls back to login_failed, so the popup is never blank.
		popupMsg(TextUtils.isEmpty(msg) ? getString(R.string.login_failed) : msg);
	}
}
