/*
 * Shows a menu of help topics. Contact us opens ContactUsActivity. Every other topic button looks
 * up a title and an address string resource and opens the address in WebViewActivity. Clicks from
 * views without a matching branch are ignored.
 */
package com.quaritia.festamo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quaritia.festamo.R;

public class HelpActivity extends FestamoActivity implements View.OnClickListener{
	public static void StartActivity(Activity activity) {
		Intent intent = new Intent(activity, HelpActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		initView();
	}
	
	/**
	 * Each button registered here needs a branch in onClick. Without one, its clicks fall through
	 * to the final return and do nothing.
	 */
	private void initView() 
	{
		findViewById(R.id.help_our_branch_button).setOnClickListener(this);
		findViewById(R.id.help_qa_button).setOnClickListener(this);
		findViewById(R.id.help_imprint_button).setOnClickListener(this);
		findViewById(R.id.help_career_at_festamo_button).setOnClickListener(this);
		findViewById(R.id.help_delivery_and_shipping_button).setOnClickListener(this);
		findViewById(R.id.help_rivacy_and_data_protection_button).setOnClickListener(this);
		findViewById(R.id.help_terms_and_conditions_button).setOnClickListener(this);
		findViewById(R.id.help_our_partners_button).setOnClickListener(this);
		findViewById(R.id.help_contact_us_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String title;
		final String url;
		final int id = v.getId();		
		// Contact us returns early because it opens its own screen rather than a web page.
		if (id == R.id.help_contact_us_button) {
			ContactUsActivity.StartActivity(this);
			return;
			
		} else if (id == R.id.help_our_branch_button) {
			title = getString(R.string.help_our_branch_text);
			url = getString(R.string.help_our_branch_url);
		} else if (id == R.id.help_qa_button) {
			title = getString(R.string.help_qa_text);
			url = getString(R.string.help_qa_url);
		} else if (id == R.id.help_imprint_button) {
			title = getString(R.string.help_imprint_text);
			url = getString(R.string.help_imprint_url);
		} else if (id == R.id.help_career_at_festamo_button) {
			title = getString(R.string.help_career_at_festamo_text);
			url = getString(R.string.help_career_at_festamo_url);
		} else if (id == R.id.help_delivery_and_shipping_button) {
			title = getString(R.string.help_delivery_and_shipping_text);
			url = getString(R.string.help_delivery_and_shipping_url);
		} else if (id == R.id.help_rivacy_and_data_protection_button) {
			title = getString(R.string.help_rivacy_and_data_protection_text);
			url = getString(R.string.help_rivacy_and_data_protection_url);
		} else if (id == R.id.help_terms_and_conditions_button) {
			title = getString(R.string.help_terms_and_conditions_text);
			url = getString(R.string.help_terms_and_conditions_url);
		} else if (id == R.id.help_our_partners_button) {
			title = getString(R.string.help_our_partners_text);
			url = getString(R.string.help_our_partners_url);
		} else {
			return;
		}
		// An empty address resource disables a topic without removing its button.
		if(!TextUtils.isEmpty(url)) {
			WebViewActivity.StartActivity(this, url, null);
		}
	}

}
