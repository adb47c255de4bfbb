/*
 * Shows one payment method's description page in a web view, with a loading view in its place
 * while a page loads. newInstance stores the method in the arguments, onCreate reads it back, and
 * onActivityCreated starts loading its descriptionUrl once the view exists. The WebViewClient
 * swaps the two views: each page start posts showWebLoading, which hides the web view, and each
 * page finish shows it again. onDestroyView stops any load still running before the view goes
 * away.
 */
package com.quaritia.festamo.cart.billing;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaritia.festamo.R;
import com.quaritia.festamo.model.PaymentMethod;
import com.quaritia.festamo.view.LoadingInfoView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PaymentFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PaymentFragment extends Fragment {
    private static final String ARG_PAYMENT = "payment";

    /**
     * Stays null when the fragment has no arguments, but onActivityCreated reads its
     * descriptionUrl either way, so the fragment has to be created through newInstance.
     */
    PaymentMethod mPayment;

    LoadingInfoView mLoadingInfoView;
    WebView mWebView;


    public PaymentFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param payment Payment Method.
     * @return A new instance of fragment PaymentFragment.
     */
    public static PaymentFragment newInstance(PaymentMethod payment) {
        PaymentFragment fragment = new PaymentFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PAYMENT, payment);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPayment = getArguments().getParcelable(ARG_PAYMENT);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's own root layout parameters are ignored,
        // and the container applies its defaults.
        View v = inflater.inflate(R.layout.fragment_payment, null);
        mWebView = (WebView) v.findViewById(R.id.webview);
        mLoadingInfoView = (LoadingInfoView) v.findViewById(R.id.loading_info);
        initWebView();
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startLoad(mPayment.descriptionUrl);
    }

    @Override
    public void onDestroyView() {
        mWebView.stopLoading();
        super.onDestroyView();
    }

    private void startLoad(final String url) {
        // Posting puts the load and the focus request on the web view's UI queue, so they run
        // after the view is attached rather than inside onActivityCreated.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
                mWebView.setFocusable(true);
                mWebView.setFocusableInTouchMode(true);
                mWebView.requestFocusFromTouch();
            }
        });
    }

    WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Every page that finishes, including one reached by following a link, shows the web
            // view again.
            mLoadingInfoView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Because showWebLoading posts its work, the views are swapped on the UI thread after
            // this callback returns.
            showWebLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling cancels the load on certificate errors
            super.onReceivedSslError(view, handler, error);
        }
    };


    private void initWebView() {
        mWebView.setWebViewClient(mWebViewClient);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        // Pages load with script turned off, while the built-in zoom controls stay available.
        webSettings.setJavaScriptEnabled(false);
    }

    private void showWebLoading() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.setVisibility(View.GONE);
                mLoadingInfoView.setVisibility(View.VISIBLE);
                mLoadingInfoView.showLoading();
            }
        });

    }
}
