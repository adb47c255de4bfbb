/*
 * A two-tab reviews panel: the left pane lists reviews fetched from the server, and the right pane
 * is a form for writing one. The tab buttons and the add-review button switch panes by flipping
 * each button's selected state and each pane's visibility. loadReviews sends a getReviewList
 * request; its result returns through onSuccess and is handed to the list adapter. The send button
 * gathers the form into a new Review and passes it to the listener set with
 * setOnNewReviewListener, because the panel does not submit reviews itself. The hide-name check
 * box toggles whether the author field is editable.
 */
package com.quaritia.festamo.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.quaritia.festamo.R;
import com.quaritia.festamo.activity.adapter.ReviewListAdapter;
import com.quaritia.festamo.model.Review;
import com.quaritia.festamo.model.ReviewResult;
import com.quaritia.festamo.request.AbsRequest;
import com.quaritia.festamo.request.HttpManager;
import com.quaritia.festamo.request.IRequestResultListener;
import com.quaritia.festamo.request.ReviewRequest;
import com.loopj.android.http.RequestParams;

import java.util.List;

public class ReviewsTabPanel extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RatingBar.OnRatingBarChangeListener, IRequestResultListener {
	/**
	 * Starting star value, written into the bar in initView and afterwards kept in step by
	 * onRatingChanged.
	 */
	float mRating = 5;
	
	View mLeftPane;
	View mRightPane;
	
	Button mReviewListButton;
	Button mReviewWriteButton;
	
	ListView mListView;
	ReviewListAdapter mAdapter;
	
	EditText mTitle;
	EditText mText;
	EditText mAuthor;
	EditText mCity;
	Button mSendButton;
	
	RatingBar mRatingBar;
	
	CheckBox mHideNameCheckBox;
	View mNameView;
	
	OnNewReviewListener mListener;
	Handler mHandler;
	
	
	public ReviewsTabPanel(Context context) {
		super(context);
		initView();
	}
	
	public ReviewsTabPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	public ReviewsTabPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView() {
		inflate(getContext(), R.layout.reviews_tab_panel, this);
		
		mHandler = new Handler(Looper.getMainLooper());
		
		mLeftPane = findViewById(R.id.left_tab_pane);
		mRightPane = findViewById(R.id.right_tab_pane);
		mReviewListButton = (Button) findViewById(R.id.left_tab_button);
		mReviewWriteButton = (Button) findViewById(R.id.right_tab_button);
		
		mReviewListButton.setOnClickListener(this);
		mReviewWriteButton.setOnClickListener(this);
		
		// Marks the list tab as the starting one; which pane is visible at first is left to the
		// layout.
		mReviewListButton.setSelected(true);
		
		mListView = (ListView) findViewById(R.id.review_list);
		mAdapter = new ReviewListAdapter(mListView);
		mListView.setAdapter(mAdapter);
		// The view with android.R.id.empty takes the list's place whenever the adapter has no
		// items.
		mListView.setEmptyView(findViewById(android.R.id.empty));
		
		mTitle = (EditText) findViewById(R.id.review_title);
		mText = (EditText) findViewById(R.id.review_text);
		mAuthor = (EditText) findViewById(R.id.review_author);
		mCity = (EditText) findViewById(R.id.review_city);
		mSendButton = (Button) findViewById(R.id.send_button);
		mSendButton.setOnClickListener(this);
		
		View addReview = findViewById(R.id.add_review_button);
		addReview.setOnClickListener(this);
		
		mRatingBar = (RatingBar) findViewById(R.id.ratingbar);
		mRatingBar.setRating(mRating);
		mRatingBar.setOnRatingBarChangeListener(this);
		
		mNameView = findViewById(R.id.comment_name_layout);
		mHideNameCheckBox = (CheckBox) findViewById(R.id.hide_name_checkbox);
		mHideNameCheckBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onFailure(AbsRequest.BaseResult msg) {
		
	}

	@Override
	public void onSuccess(Object result) {
		// Results of any other type are ignored.
		if (result instanceof ReviewResult) {
			ReviewResult reviewResult = (ReviewResult) result;
			setReviews(reviewResult);
		}
	}

	/**
	 * Requests the first page of up to 10 reviews for the given product. The answer arrives later
	 * at onSuccess, since this panel is passed as the request's listener, and each result is
	 * handed to the adapter through reloadReviews.
	 */
	public void loadReviews(int id) {
		RequestParams params = new RequestParams();
		params.put("route", "mobile/api/getReviewList");
		params.put("product_id", id);
		
		//分页
		params.put("p", 1);
		params.put("limit", 10);
		
		ReviewRequest request = new ReviewRequest(getContext(), params, this, 0);
		HttpManager.getInstance().get(request);
	}

	private void reloadReviews(List<Review> reviews){
	    if(mAdapter != null){
	        mAdapter.addReviews(reviews);
	        // Notifying after handing over the list makes the ListView rebuild its rows from the
	        // adapter.
	        mAdapter.notifyDataSetChanged();
	    }
	}
	
	private void setReviews(ReviewResult res) {
		reloadReviews(res.reviews);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The left and right tab branches set opposite states, so after either click exactly one
		// tab is selected and exactly one pane is visible.
		if (id == R.id.left_tab_button) {
			mReviewListButton.setSelected(true);
			mReviewWriteButton.setSelected(false);
			
			mLeftPane.setVisibility(View.VISIBLE);
			mRightPane.setVisibility(View.GONE);
		} else if (id == R.id.right_tab_button) {
			mReviewListButton.setSelected(false);
			mReviewWriteButton.setSelected(true);
			
			mLeftPane.setVisibility(View.GONE);
			mRightPane.setVisibility(View.VISIBLE);
		} else if (id == R.id.send_button) {
			// Empty fields become empty strings in the Review.
			String title = mTitle.getText().toString();
			String text = mText.getText().toString();
			String author = mAuthor.getText().toString();
			
			Review review = Review.newInstance();
			review.title = title;
			review.text = text;
			review.author = author;
			// Only the flag records the hide-name choice; the author text is copied whether or not
			// the box is checked.
			review.isHideName = mHideNameCheckBox.isChecked();
			// Read straight from the bar, so the value matches what the user currently sees.
			review.rating =  mRatingBar.getRating();
			
			// With no listener set, the collected review is discarded and the form keeps its
			// contents.
			if(mListener != null){
			    mListener.onNewReview(review);
			}
			
		} else if (id == R.id.add_review_button) {
			// Same switch to the writing pane as the right tab button.
			mReviewListButton.setSelected(false);
			mReviewWriteButton.setSelected(true);
			
			mLeftPane.setVisibility(View.GONE);
			mRightPane.setVisibility(View.VISIBLE);
		}
	}
	
	public void setOnNewReviewListener(OnNewReviewListener listener){
	    mListener = listener;
	}
	

	private void setButtonImage(Button btn, boolean isSelected) {
		SpannableString sp = new SpannableString("left");  
		Drawable drawable;
		
		if (isSelected) {
			drawable = getResources().getDrawable(R.drawable.ic_edit_selected);
		} else {
			drawable = getResources().getDrawable(R.drawable.ic_edit);
		}
		
		
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());  
		
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);  
		
		sp.setSpan(span, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		btn.append(sp);  
		
		btn.append(getResources().getString(R.string.write_comment_tab));
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		mRating = rating;
	}
	

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking the box only stops editing of the author field; any text already typed stays
		// and is still copied on send.
		if (isChecked) {
			mAuthor.setEnabled(false);
		} else {
			mAuthor.setEnabled(true);
		}
	}
	
	public static interface OnNewReviewListener{
	    public void onNewReview(Review r);
	}
}
