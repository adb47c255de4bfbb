/*
 * Takes a keyword from the search box and opens the product list in search mode. The search button
 * and the keyboard's search action both go through the same search method, so they behave alike.
 */
package com.quaritia.festamo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.quaritia.festamo.R;

/**
 * A keyword box that opens the product list in its search mode.
 */
public class SearchActivity extends FestamoActivity implements View.OnClickListener,
		TextView.OnEditorActionListener {

	TextView mKeyword;

	public static void StartActivity(Activity activity) {
		Intent intent = new Intent(activity, SearchActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		mKeyword = (TextView) findViewById(R.id.search_input);
		// Routes the keyboard's search key to onEditorAction below.
		mKeyword.setOnEditorActionListener(this);
		findViewById(R.id.search_button).setOnClickListener(this);

		googleTrack("festamo/search");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_button) {
			search();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			search();
			// True marks the search action as handled; other actions return false so the
			// keyboard's default handling still runs.
			return true;
		}
		return false;
	}

	/**
	 * An empty keyword searches nothing. The keyword is also the title of the result list.
	 */
	private void search() {
		// Trimming first makes a box holding only spaces count as empty, and "  red " is searched
		// as "red".
		String keyword = mKeyword.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			return;
		}
		ProductListActivity.StartActivity(this, null, keyword, keyword,
				ProductListActivity.EXTRA_FROM_TYPE_SEARCH);
	}
}
