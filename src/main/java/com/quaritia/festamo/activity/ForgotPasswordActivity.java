/*
 * Runs a two-step password reset. The first panel sends the account email to the server. A
 * successful SendPassCode hides that panel and shows the second, where the user enters the code,
 * the email and the new password twice. A successful ResetPassword then opens the login screen and
 * closes this one. Both requests share onSuccess and onFailure, which tell the steps apart by the
 * type of the result and hide the progress bar in every case.
 */
package com.quaritia.festamo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.ResetPassword;
import com.quaritia.festamo.model.SendPassCode;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.request.ResetPasswordRequest;
import com.quaritia.festamo.request.SendPassCodeRequest;
import com.quaritia.festamo.util.StringUtil;
import com.loopj.android.http.RequestParams;

public class ForgotPasswordActivity extends FestamoActivity implements View.OnClickListener, IRequestResultListener{

	public static void StartActivity(Activity activity) {
		Intent intent = new Intent(activity, ForgotPasswordActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);		
	}
	View mSendCodeView;
	View mResetPasswordView;
	
	
	/**
	 * mAccountEmail belongs to the first panel. mEmail, the password fields and mCode belong to
	 * the second, so the email is typed again for the reset.
	 */
	TextView mAccountEmail;
	TextView mEmail;
	TextView mNewPassword;
	TextView mConfirmPassword;
	TextView mCode;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		
		mSendCodeView = findViewById(R.id.send_layout);
		mResetPasswordView = findViewById(R.id.reset_password_layout);
		
		mAccountEmail = (TextView)findViewById(R.id.account_email_input);
		mEmail = (TextView)findViewById(R.id.email_input);
		mNewPassword = (TextView)findViewById(R.id.password_input);
		mConfirmPassword = (TextView)findViewById(R.id.password_confirm_input);
		mCode = (TextView)findViewById(R.id.code_input);
		
		
		findViewById(R.id.send_button).setOnClickListener(this);
		findViewById(R.id.reset_button).setOnClickListener(this);
		
		googleTrack("fastamo/forgotpassword");
		
	}



	@Override
	public void onFailure(AbsRequest.BaseResult result) {
		hideProgressBar();
		popupMsg(getString(R.string.try_later));
	}



	@Override
	public void onSuccess(Object baseResult) {
		hideProgressBar();
		// A refusal from the server shows its error text as a toast and leaves the first panel in
		// place so the user can try again.
		if(baseResult instanceof SendPassCode) {
			final SendPassCode result = (SendPassCode)baseResult;
			if(result.isSuccess()) {
				mSendCodeView.setVisibility(View.GONE);
				mResetPasswordView.setVisibility(View.VISIBLE);
				
			} else {
				Toast.makeText(this, result.getError(), Toast.LENGTH_LONG).show();
			}
		} else if(baseResult instanceof ResetPassword) {
			final ResetPassword result = (ResetPassword)baseResult;
			if(result.isSuccess()) {
				LoginActivity.StartActivity(this);
				finish();
			} else {
				Toast.makeText(this, result.getNotice(), Toast.LENGTH_LONG).show();
			}
		}
	}



	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.send_button) {
			sendCode();
			
		} else if (id == R.id.reset_button) {
			resetPassword();
			
		}
	}

	
	/**
	 * Checks that the email is non-empty and well formed before posting; either failure shows the
	 * same message and sends nothing. The progress bar is shown after the request is handed to
	 * HttpManager and is hidden in onSuccess or onFailure.
	 */
	private void sendCode()
	{
		final String email = mAccountEmail.getText().toString();
		if(TextUtils.isEmpty(email)) {
			popupMsg(getString(R.string.email_empty_error));
			return;
		}
		if(!StringUtil.isValidEmailAddress(email)) {
			popupMsg(getString(R.string.email_empty_error));
			return;
		}
		
		final RequestParams params = new RequestParams();
		params.put("route", "mobile/api/forget");
		params.put("email", email);
		final SendPassCodeRequest request = new SendPassCodeRequest(this, params, this, 1);
		HttpManager.getInstance().post(request);
		showProgressBar();
	}
	
	
	/**
	 * Checks, in order, the code, the email, the new password and then the confirmation, and stops
	 * at the first failure with a message. The confirmation only has to equal the password, and
	 * the earlier check already rules out an empty password.
	 */
	private void resetPassword()
	{
		final String code = mCode.getText().toString();
		if(TextUtils.isEmpty(code)) {
			popupMsg(getString(R.string.linkcode_empty_error));
			return;
		}

		final String email = mEmail.getText().toString();
		if(TextUtils.isEmpty(email)) {
			popupMsg(getString(R.string.email_empty_error));
			return;
		}
		if(!StringUtil.isValidEmailAddress(email)) {
			popupMsg(getString(R.string.email_empty_error));
			return;
		}		
		final String password = mNewPassword.getText().toString();
		if(TextUtils.isEmpty(password)) {
			popupMsg(getString(R.string.password_required));
			return;
		}		
		
		final String passwordAgain = mConfirmPassword.getText().toString();
		if(!passwordAgain.equals(password)) {
			popupMsg(getString(R.string.password_not_match));
			return;
		}		
		// Unlike sendCode, the route goes into the query string of an explicit address, while the
		// form fields are sent as post parameters.
		final Uri.Builder builder = Uri.parse("https://www.shop.example/index.php?").buildUpon();
		builder.appendQueryParameter("route", "mobile/api/setNewPassword");
		final RequestParams params = new RequestParams();
		params.put("linkcode", code);
		params.put("email", email);
		params.put("password", password);
		params.put("confirm", passwordAgain);
		
		final ResetPasswordRequest request = new ResetPasswordRequest(this, params, this, 1);
		HttpManager.getInstance().post(builder.build().toString(), request);
		showProgressBar();
	}
}
