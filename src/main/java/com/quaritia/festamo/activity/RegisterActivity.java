/*
 * Collects a new customer's registration form, checks it on the device, posts it to the register
 * route, then handles the server's answer. onClick is registered only on the register button.
 * validateInput stops at the first bad field with a popup, and only a form that passes reaches
 * doRegister and the progress bar, which onSuccess or onFailure hides again. onResume turns two
 * fixed phrases in the agreement text into links that open web pages. A successful result opens
 * the settings screen with a message and closes this one.
 */
package com.quaritia.festamo.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.RegisterResult;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.request.RegisterRequest;
import com.quaritia.festamo.util.StringUtil;
import com.quaritia.festamo.view.BirthdayView;
import com.loopj.android.http.RequestParams;

public class RegisterActivity extends FestamoActivity implements
		View.OnClickListener, IRequestResultListener {

	Button mRegister;
	Button mLogin;
	TextView mAgreementText;
	EditText mFirstName;
	EditText mLastName;
	EditText mEmail;
	EditText mEmailConfirm;
	EditText mPassword;
	EditText mPasswordConfirm;
	BirthdayView mBirthday;
	CheckBox mAgreement;
	RadioGroup mSex;
	
	/**
	 * Panels switched in onSuccess. A rejected registration makes the form panel visible and hides
	 * the success panel.
	 */
	LinearLayout mPanelRegister;
	LinearLayout mPanelSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mFirstName = (EditText) findViewById(R.id.firstname_input);
		mLastName = (EditText) findViewById(R.id.lastname_input);
		mEmail = (EditText) findViewById(R.id.email_input);
		mEmailConfirm = (EditText) findViewById(R.id.email_confirm_input);
		mPassword = (EditText) findViewById(R.id.password_input);
		mPasswordConfirm = (EditText) findViewById(R.id.password_confirm_input);
		mBirthday = (BirthdayView) findViewById(R.id.birthday);
		mRegister = (Button) findViewById(R.id.register);
		mRegister.setOnClickListener(this);
		mAgreement = (CheckBox) findViewById(R.id.agreement);
		mAgreementText = (TextView) findViewById(R.id.agreement_hint);
		mSex = (RadioGroup) findViewById(R.id.sex);
		mPanelRegister = (LinearLayout) findViewById(R.id.panelRegister);
		mPanelSuccess = (LinearLayout) findViewById(R.id.panelSuccess);
		mLogin = (Button) findViewById(R.id.login);
		// The login button has its own listener, so the activity's onClick only ever handles the
		// register button.
		mLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				LoginActivity.StartActivity(RegisterActivity.this);
			}
		});

		googleTrack("festamo/register");
	}

	@Override
	protected void onResume() {

		super.onResume();
		// The spans are rebuilt on every resume from the current plain text of the view, so
		// applying them again replaces the old spans instead of stacking them.
		String terms = mAgreementText.getText().toString();
		SpannableString termsSpanableString = new SpannableString(terms);

		ClickableSpan terms_clicked = new ClickableSpan() {
			public void onClick(View widget) {

				String url = getString(R.string.help_terms_and_conditions_url);
				WebViewActivity.StartActivity(RegisterActivity.this, url, null);

			}
		};

		ClickableSpan privacy_clicked = new ClickableSpan() {
			public void onClick(View widget) {

				String url = getString(R.string.help_rivacy_and_data_protection_url);
				WebViewActivity.StartActivity(RegisterActivity.this, url, null);

			}
		};

		String termsPhrase = "AGB's";
		// Only the first occurrence of each phrase is linked. If the localized text lacks a
		// phrase, that link is simply not added.
		int idx = terms.indexOf(termsPhrase);
		if (idx != -1) {
			termsSpanableString.setSpan(terms_clicked, idx, idx + termsPhrase.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		String privacyPhrase = "Privatsphäre & Datenschutz";
		idx = terms.indexOf(privacyPhrase);
		if (idx != -1) {
			termsSpanableString.setSpan(privacy_clicked, idx, idx + privacyPhrase.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		mAgreementText.setText(termsSpanableString);
		// Without LinkMovementMethod, the ClickableSpans would be drawn but taps would not reach
		// them.
		mAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/* IRequestResultListener */

	@Override
	public void onFailure(AbsRequest.BaseResult result) {
		hideProgressBar();
		// A failure with no message, or a null result, only hides the progress bar.
		if ( result != null && !TextUtils.isEmpty(result.msg)) {
			Toast.makeText(this, result.msg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onSuccess(Object obj) {
		hideProgressBar();

		if (obj instanceof RegisterResult) {
			RegisterResult result = (RegisterResult) obj;
			// On success the screen finishes, so Back from the settings screen does not return to
			// the filled-in form.
			if (result.isSuccess()) {				
				SettingsActivity.StartActivity(this,
						getString(R.string.msg_register_success));
				finish();
			} else{
				popupMsg(result.getNotice());
				mPanelRegister.setVisibility(View.VISIBLE);
				mPanelSuccess.setVisibility(View.GONE);
			}
		}
	}

	/* Click */

	@Override
	public void onClick(View view) {
		// The progress bar is shown only after a request has been posted, so a failed validation
		// never leaves it spinning.
		if (validateInput()) {
			doRegister();
			showProgressBar();
		}
	}

	/**
	 * Checks run top to bottom and return at the first failure, so the user sees one message at a
	 * time. Example: an empty last name stops the check before the email is looked at.
	 */
	private boolean validateInput() {
		// Firstname check
		String firstname = mFirstName.getText().toString();
		if (TextUtils.isEmpty(firstname)) {
			popupMsg(getString(R.string.firstname_empty_error));
			return false;
		}

		// Lastname check
		String lastname = mLastName.getText().toString();
		if (TextUtils.isEmpty(lastname)) {
			popupMsg(getString(R.string.lastname_empty_error));
			return false;
		}

		String email = mEmail.getText().toString();
		if (TextUtils.isEmpty(email) || !StringUtil.isValidEmailAddress(email)) {
			popupMsg(getString(R.string.email_invalid));
			return false;
		}

		String emailConfirm = mEmailConfirm.getText().toString();
		if (!emailConfirm.equals(email)) {
			popupMsg(getString(R.string.email_not_match));
			return false;
		}

		String password = mPassword.getText().toString();
		// Only emptiness is checked here. No length or character rule is applied to the password
		// on the device.
		if (TextUtils.isEmpty(password)) {
			popupMsg(getString(R.string.password_required));
			return false;
		}

		String passwordConfirm = mPasswordConfirm.getText().toString();
		if (!passwordConfirm.equals(password)) {
			popupMsg(getString(R.string.password_not_match));
			return false;
		}

		if (!mAgreement.isChecked()) {
			popupMsg(getString(R.string.agreement_error));
			return false;
		}
		return true;
	}

	private void doRegister() {
		RequestParams params = new RequestParams();
		params.put("route", "mobile/api/register");
		params.put("firstname", mFirstName.getText().toString());
		params.put("lastname", mLastName.getText().toString());
		params.put("email", mEmail.getText().toString());
		params.put("password", mPassword.getText().toString());
		params.put("confirm", mPasswordConfirm.getText().toString());
		params.put("customer_sex", mEmail.getText().toString());
		params.put("customer_birthday_day", mBirthday.getDay());
		params.put("customer_birthday_month", mBirthday.getMonth());
		params.put("customer_birthday_year", mBirthday.getYear());
		params.put("register_conditions", Boolean.valueOf(mAgreement.isChecked()));
		// The sex value sent is the checked button's position among the group's children. For
		// example, the second radio button gives 1.
		RadioButton radio = (RadioButton) mSex.findViewById(mSex
				.getCheckedRadioButtonId());
		int sex = mSex.indexOfChild(radio);
		params.put("customer_sex", sex);
		RegisterRequest request = new RegisterRequest(this, params, this,
				1);

		HttpManager.getInstance().post(request);
	}

}
