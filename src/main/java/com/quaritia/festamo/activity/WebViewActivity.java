/*
 * Shows a web page in an in-app WebView, taking the address and a source label from the launching
 * Intent that StartActivity builds. onCreate normalises the address, and then initWebView attaches
 * the two clients, turns on JavaScript and zoom, and starts the load. The WebViewClient swaps the
 * loading panel and the page back and forth: each page start hides the WebView behind the loading
 * view, and each page finish reverses that. Link taps pass through shouldOverrideUrlLoading, so
 * navigation stays in this view unless the scheme is not a web one.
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaritia.festamo.R;
import com.quaritia.festamo.view.LoadingInfoView;

public class WebViewActivity extends FestamoActivity{

	/**
	 * Intent extra keys that StartActivity writes and onCreate reads back.
	 */
	public final static String EXTRA_URL = "url";
	
	public final static String EXTRA_FROM_TYPE = "fromType";
	
	public final static String FROM_TYPE_CHECKOUT = "checkout";
	
	
	private String mLoadUrl = null;
    String mFromType;
	/**加载进度*/
	private LoadingInfoView mLoadingInfoView = null;
	/**Webview*/
	private WebView mWebView = null;
		
	/**
	 * Puts both extras on the Intent and starts this screen; the transition override must follow
	 * startActivity so that the slide animation applies to this launch.
	 */
	public static void StartActivity(Activity activity, String url, String fromType){
		Intent intent = new Intent(activity,WebViewActivity.class);
		intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_FROM_TYPE, fromType);

		activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
        mLoadUrl = getIntent().getStringExtra(EXTRA_URL);

        mFromType = getIntent().getStringExtra(EXTRA_FROM_TYPE);
        if(mLoadUrl != null && !mLoadUrl.startsWith("http")) {
            mLoadUrl = "http://" + mLoadUrl;
        }

		mLoadingInfoView = (LoadingInfoView) findViewById(R.id.loading_info);
		mWebView = (WebView) findViewById(R.id.webview);
        // Runs only after both views are found, because initWebView and the clients it installs
        // use mWebView and mLoadingInfoView.
        initWebView();
		// Posted so that focus is requested once the view is attached and laid out, which lets the
		// page take touch and keyboard input.
		mWebView.post(new Runnable() {
			
			@Override
			public void run() {
				mWebView.setFocusable(true);
				mWebView.setFocusableInTouchMode(true);
				mWebView.requestFocusFromTouch();
			}
		});
		googleTrack("fastamo/webview");
	}
	
	
	/**
	 * Called from onPageStarted; onPageFinished undoes both visibility changes.
	 */
	private void showLoading() {
		mLoadingInfoView.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.GONE);
		mLoadingInfoView.showLoading();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		//设置WebViewClient
		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);
		
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		
		mWebView.loadUrl(mLoadUrl);
	}
	
	private WebChromeClient mWebChromeClient = new WebChromeClient() {
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	};

	private WebViewClient mWebViewClient = new WebViewClient() {
	
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
            mLoadingInfoView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
		}



        @Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
            showLoading();
		}
	
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// The default implementation cancels the load on certificate errors
			super.onReceivedSslError(view, handler, error);
		}
		
		// Returning true means this client handles every navigation itself. Non-web links go to
		// the app that opens them, other non-empty URLs are loaded into this same view, and empty
		// ones are dropped.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(!TextUtils.isEmpty(url)) {
				if(!url.startsWith("http://") && !url.startsWith("https://")) {
					openOutside(url);
					return true;
				}
				mWebView.loadUrl(url);
			}
			return true;
		}
	};
}
