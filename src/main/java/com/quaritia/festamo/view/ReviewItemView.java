/*
 * Shows one review as a row. Each constructor inflates the review_item layout into this
 * LinearLayout and caches its rating bar, text views and reply container. setReview then copies a
 * Review's fields into those views, so it relies on initView having run, which every constructor
 * guarantees.
 */
package com.quaritia.festamo.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.Review;

public class ReviewItemView extends LinearLayout {
	RatingBar rating;
	TextView author;
	TextView message;
	TextView reply;
	TextView title;
	
	View replyLayout;
	
	public ReviewItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	public ReviewItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public ReviewItemView(Context context) {
		super(context);
		initView();
	}
	
	/**
	 * Overridable hook for a different layout. Any replacement must still contain the ids looked
	 * up in initView, or the matching fields stay null and setReview fails.
	 */
	protected void inflateLayout() {
		inflate(getContext(), R.layout.review_item, this);
	}
	
	private void initView() {
		inflateLayout();
		
		rating = (RatingBar) findViewById(R.id.ratingbar);
		author = (TextView) findViewById(R.id.author);
		message = (TextView) findViewById(R.id.messageText);
		reply = (TextView) findViewById(R.id.messageReply);
		title = (TextView) findViewById(R.id.messageTitle);
		
		replyLayout = findViewById(R.id.reply_layout);
	}
	
	public void setReview(Review review) {
		rating.setRating(review.rating);
		author.setText(review.author);
		
		// Null and empty replies both hide the reply. The reply text is put into the review_reply
		// format string before it is shown.
		if (!TextUtils.isEmpty(review.reply)) {
			replyLayout.setVisibility(View.VISIBLE);
			reply.setText(String.format(getResources().getString(R.string.review_reply), review.reply));
		} else {
			// GONE removes the reply block from the row's layout entirely. Because setReview sets
			// visibility in both branches, calling it again with a review that has no reply hides
			// a reply shown earlier.
			replyLayout.setVisibility(View.GONE);
		}
		
		message.setText(review.text);
		title.setText(review.title);
	}
	
}
