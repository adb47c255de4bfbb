/*
 * Lets the user choose five body measurements from spinners, accept the terms and hand the choices
 * back to the calling activity as string extras. A caller opens it through StartActivityForResult
 * with a parcelable product, and onCreate builds the views before it sets up the embedded web
 * page, whose load is posted to mHandler. Each spinner selection and each terms checkbox change
 * recomputes isValid to enable or disable the add-to-cart button. Add to cart sets RESULT_OK with
 * the five values, while cancel and back finish without setting a result here.
 */
package com.quaritia.festamo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.ProductDetail;
import com.quaritia.festamo.view.SizeSpinner;

/**
 * Acts as the listener for its own spinners, checkbox and buttons, and all of these registrations
 * are made in initView.
 */
public class CustomSizeActivity extends FestamoActivity implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, View.OnClickListener {

	/**
	 * Keys for the result extras, which finishSelf fills with measurement strings; EXTRA_PRODUCT
	 * keys the incoming product instead.
	 */
	public static final String EXTRA_BUST = "bust";
	public static final String EXTRA_WAIST = "waist";
	public static final String EXTRA_HIPS = "hips";
	public static final String EXTRA_THROAT = "throat";
	public static final String EXTRA_BODY = "body";
	public static final String EXTRA_PRODUCT = "product";
	
	View mCustomSizeText;
	SizeSpinner mCustomBustSpinner;
	SizeSpinner mCustomWaistSpinner;
	SizeSpinner mCustomHipsSpinner;
	SizeSpinner mCustomThroatSpinner;
	SizeSpinner mCustomBodySpinner;
	CheckBox mTermsCheckbox;
	View mCancelButton;
	View mAddCartButton;
	
	/**
	 * Product handed over by the caller; onCreate calls finish when it is absent.
	 */
	ProductDetail mProduct;
	
    /**
     * The caller's onActivityResult receives requestCode, and the slide-in animation is applied to
     * this transition.
     */
    public static void StartActivityForResult(Activity activity, int requestCode, ProductDetail product) {
		Intent intent = new Intent(activity, CustomSizeActivity.class);
		intent.putExtra(EXTRA_PRODUCT, product);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_size);
        mProduct = getIntent().getParcelableExtra(EXTRA_PRODUCT);
        if (mProduct == null) {
        	finish();
        }
        // initView must run before initWebView because it assigns mWebView, so initWebView relies
        // on that field already being set.
        initView();
        initWebView();
    }
    
    /**
     * Null until initView assigns it.
     */
    private WebView mWebView = null;
    
    @SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
    	mWebView.setWebViewClient(mWebViewClient);
		WebSettings settings = mWebView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		// The page load is deferred to a later message on mHandler rather than run directly inside
		// onCreate.
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mWebView.loadUrl("http://www.shop.example/index.php?route=mobile/api/custom_size");
			}
		});
    }
    
    private void initView() {
    	mCustomSizeText = findViewById(R.id.custom_size_text);
    	mCustomBustSpinner = (SizeSpinner) findViewById(R.id.custom_bust_spinner);
    	mCustomWaistSpinner = (SizeSpinner) findViewById(R.id.custom_waist_spinner);
    	mCustomHipsSpinner = (SizeSpinner) findViewById(R.id.custom_hips_spinner);
    	
    	mCustomThroatSpinner = (SizeSpinner) findViewById(R.id.custom_throat_spinner);
    	mCustomBodySpinner = (SizeSpinner) findViewById(R.id.custom_body_spinner);
    	
    	// Each spinner gets its own bounds, and the items SizeSpinner builds from them are what
    	// the getSelected methods read back.
    	mCustomBustSpinner.setSizeRange(53, 160);
    	mCustomWaistSpinner.setSizeRange(51, 160);
    	mCustomHipsSpinner.setSizeRange(51, 160);
    	
    	mCustomThroatSpinner.setSizeRange(88, 193);
    	mCustomBodySpinner.setSizeRange(55, 190);
    	
    	mCustomBustSpinner.setOnItemSelectedListener(this);
    	mCustomWaistSpinner.setOnItemSelectedListener(this);
    	mCustomHipsSpinner.setOnItemSelectedListener(this);
    	
    	mCustomThroatSpinner.setOnItemSelectedListener(this);
    	mCustomBodySpinner.setOnItemSelectedListener(this);
    	
    	mTermsCheckbox = (CheckBox) findViewById(R.id.custom_size_terms_checkbox);
    	mTermsCheckbox.setOnCheckedChangeListener(this);
    	
    	mCancelButton = findViewById(R.id.cancel_button);
    	mAddCartButton = findViewById(R.id.add_to_cart);
    	mCancelButton.setOnClickListener(this);
    	mAddCartButton.setOnClickListener(this);
    	mWebView = (WebView) findViewById(R.id.webview);
    }
    
    /**
     * Position 0 counts as no choice, so a spinner left there yields null, and any later position
     * yields its item as a String. The other four getters follow the same rule.
     */
    public String getSelectedBust() {
    	int index = mCustomBustSpinner.getSelectedItemPosition();
    	String bust = null;
    	if (index > 0) {
    		bust = (String) mCustomBustSpinner.getSelectedItem();
    	}
    	return bust;
    }
    
    public String getSelectedWaist() {
    	int index = mCustomWaistSpinner.getSelectedItemPosition();
    	String v = null;
    	if (index > 0) {
    		v = (String) mCustomWaistSpinner.getSelectedItem();
    	}
    	return v;
    }
    
    public String getSelectedHips() {
    	int index = mCustomHipsSpinner.getSelectedItemPosition();
    	String v = null;
    	if (index > 0) {
    		v = (String) mCustomHipsSpinner.getSelectedItem();
    	}
    	return v;
    }
    
    /**
     * 领围
     */
    public String getSelectedThroat() {
    	int index = mCustomThroatSpinner.getSelectedItemPosition();
    	String v = null;
    	if (index > 0) {
    		v = (String) mCustomThroatSpinner.getSelectedItem();
    	}
    	return v;
    }
    
    /**
     * 体长
     */
    public String getSelectedBody() {
    	int index = mCustomBodySpinner.getSelectedItemPosition();
    	String v = null;
    	if (index > 0) {
    		v = (String) mCustomBodySpinner.getSelectedItem();
    	}
    	return v;
    }
    
    public boolean isTermsChecked() {
    	return mTermsCheckbox.isChecked();
    }
    
    /**
     * Returns true only when all five getters return non-null and the box is checked, so one
     * spinner at position 0 or an unchecked box gives false.
     */
    public boolean isValid() {
    	return getSelectedBust() != null && getSelectedWaist() != null 
    			&& getSelectedThroat() != null && getSelectedHips() != null 
    			&& getSelectedBody() != null 
    			&& isTermsChecked();
    }
    
    /**
     * Sets both the enabled state and the background, red when enabled and gray otherwise, so the
     * button's look follows whether it can be clicked.
     */
    private void enableAddCartButton(boolean enable) {
    	mAddCartButton.setEnabled(enable);
    	if (enable) {
    		mAddCartButton.setBackgroundResource(R.drawable.btn_cart_red_normal);
    	}
    	else {
    		mAddCartButton.setBackgroundResource(R.drawable.btn_cart_gray_normal);
    	}
    }
    
    /**
     * Shared by every load in mWebView, this client adds behavior beyond the defaults only for
     * page finish and link handling.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
		
		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}
		
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Shows the web view once a page has finished loading.
			mWebView.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
		}
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!TextUtils.isEmpty(url)) {
				if (!url.startsWith("http://") && !url.startsWith("https://")) {
					openOutside(url);
					return true;
				}
				
				mWebView.loadUrl(url);
			}
			// Always returns true, so the WebView never navigates by itself; a non-web link goes to
			// the app that opens it, another non-empty URL is loaded explicitly above, and an empty
			// one is ignored.
			return true;
		}
	};
    
    
    @Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
    	// Rechecks validity on every selection, so the button follows the latest choice on any of
    	// the five spinners.
    	enableAddCartButton(isValid());
	}

	/**
	 * Does nothing; the button state changes only through onItemSelected and onCheckedChanged.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		enableAddCartButton(isValid());
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id, and only the two buttons registered in initView are handled.
		int id = v.getId();
		if (id == R.id.add_to_cart) {
			finishSelf(true);
		}
		else if (id == R.id.cancel_button) {
			finishSelf(false);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Leaves with ok false, so no measurement extras are returned.
		finishSelf(false);
	}
	
	/**
	 * When ok is true, packs the five current selections under the EXTRA_ keys into a RESULT_OK
	 * intent before finishing. When it is false, no result is set here, so the caller gets
	 * whatever was set earlier, which Android defaults to RESULT_CANCELED.
	 */
	private void finishSelf(boolean ok) {
		if (ok) {
			Bundle bundle = new Bundle();
			bundle.putString(EXTRA_BUST, getSelectedBust());
			bundle.putString(EXTRA_WAIST, getSelectedWaist());
			bundle.putString(EXTRA_HIPS, getSelectedHips());
			
			bundle.putString(EXTRA_THROAT, getSelectedThroat());
			bundle.putString(EXTRA_BODY, getSelectedBody());
			
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
		}
		finish();
	}
}
