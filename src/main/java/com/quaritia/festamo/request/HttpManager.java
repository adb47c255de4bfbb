/*
 * Sends every request through one shared AsyncHttpClient and routes the reply back to the
 * AbsRequest that asked for it. getInstance configures the client before any call. post or get
 * attaches a response handler. On success, parseBaseResult turns the body into a JSONObject or
 * JSONArray, the request's parseSuccessResult maps that to a model, and the request's listener
 * gets onSuccess. HTTP errors and unparseable bodies go to onFailure.
 */
package com.quaritia.festamo.request;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.quaritia.festamo.util.AppUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {

	private final static String TAG = "HttpManager";

	private static HttpManager instance;

	/**
	 * Static and shared by all callers, so timeout, thread pool and user agent set in getInstance
	 * hold for every request.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * In milliseconds, as setTimeout takes: 120,000 ms is two minutes.
	 */
	public static final int TIMEOUT = 120 * 1000;

	public static final String RESULT_SUCCESS = "success";
	public static final int CODE_SUCCESS = 1000000;

	/**
	 * post and get are instance methods, so callers reach the client only through here. The first
	 * call therefore configures the client before any request is sent, and later calls skip the
	 * setup.
	 */
	public static HttpManager getInstance() {
		
		
		if (instance == null) {

			instance = new HttpManager();

			client.setTimeout(TIMEOUT);
			// The client shares one HttpContext between its requests, so requests running at the
			// same time can pick up each other's connection and fail; run them one at a time.
			client.setThreadPool(Executors.newSingleThreadExecutor());

			String userAgent = getUAString(AppUtil.getAppContext());

			client.setUserAgent(userAgent);
		}
		return instance;
	}

	/**
	 * Builds the user agent from the app version, API level, Android release, screen size, network
	 * type, brand, model and language. Spaces in brand and model become underscores so that they
	 * stay single tokens, for example "My Phone" becomes "My_Phone".
	 */
	public static String getUAString(Context context) {
		// Brand
		String brand = android.os.Build.BRAND;
		brand = brand.replaceAll(" ", "_");

		// Model
		String deviceName = android.os.Build.MODEL;
		deviceName = deviceName.replaceAll(" ", "_");

		// API level
		int api = Integer.parseInt(android.os.Build.VERSION.SDK);
		// App Version
		String appVersion = AppUtil.getAppVersion(context);

		// Mac Address
		AppUtil.getLocalMacAddress(context);

		// Network
		String netWorkType = AppUtil.getNetWorkType(context);
		// Device id
		Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		// Locale
		String locale = java.util.Locale.getDefault().getLanguage();

		// Android Version
		String androidVersion = android.os.Build.VERSION.RELEASE;

		// Fields are separated by "; " inside the parentheses, for example "Festamo 1.0(Android;
		// 19; 4.4; 720_1280; WIFI; brand; model; en)".
		return "Festamo " + appVersion + "(Android; " + String.valueOf(api) + "; " + androidVersion + "; "
				+ AppUtil.getScreenWidth() + "_" + AppUtil.getScreenHeight() + "; " + netWorkType + "; " + brand + "; "
				+ deviceName + "; " + locale + ")";
	}

	/**
	 * Fills the format with the app version, the Android release and Locale.US as "en_US", giving
	 * for example "Mozilla/5.0 (Android 1.0; Android 4.4; en_US) AppleWebKit/533.1 (KHTML, like
	 * Gecko)".
	 */
	public static final String shopUserAgent(Context context) {
		String format = "Mozilla/5.0 (Android %s; Android %s; %s) AppleWebKit/533.1 (KHTML, like Gecko)";
		String userAgent = String.format(format, new Object[] { AppUtil.getAppVersion(context),
				android.os.Build.VERSION.RELEASE, java.util.Locale.US.toString(), });
		return userAgent;
	}

	/**
	 * Always returns a BaseResult. Its result is left null when decoding or parsing fails, and the
	 * handlers treat that null as a failure.
	 */
	private static AbsRequest.BaseResult parseBaseResult(byte[] bytes) {

		AbsRequest.BaseResult result = new AbsRequest.BaseResult();

		try {
			String resultStr = new String(bytes, "UTF-8");
			resultStr = resultStr.trim();

			// After trimming, a body such as " [1,2] " starts with "[" and is parsed as an array.
			// Anything else not starting with "{", an empty body included, is also tried as an
			// array, and that parse throws.
			if (resultStr.startsWith("{")) {
				result.result = new JSONObject(resultStr);
			} else {
				result.result = new JSONArray(resultStr);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return result;
	}

	public void post(final AbsRequest request) {

		// The parameters, route included, travel in the POST body alone, and over HTTPS.
		String url = "https://www.shop.example/index.php?";
		post(url, request);

	}

	/**
	 * A null request sends nothing. With no listener the reply is received and then dropped.
	 */
	public void post(String url, final AbsRequest request) {

		if (request != null) {

			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// Transport or HTTP-status failures give the listener an empty BaseResult,
					// with no body or status.
					if (request.mIRequestResultListener != null) {
						request.mIRequestResultListener.onFailure(new AbsRequest.BaseResult());
					}
				}

				@Override
				public void onSuccess(int status, Header[] headers, byte[] bytes) {

					if (request.mIRequestResultListener != null) {

						AbsRequest.BaseResult baseResult = parseBaseResult(bytes);
						if (baseResult != null && baseResult.result != null) {

							// parseSuccessResult may return null, and that null is still delivered
							// as a success.
							Object result = request.parseSuccessResult(baseResult.result);
							request.mIRequestResultListener.onSuccess(result);

						} else {
							// Reached when the body was not valid JSON, so the BaseResult has a
							// null result.
							request.mIRequestResultListener.onFailure(baseResult);
						}

					}
				}
			};

			// Parameters are not logged, they may contain credentials
			Log.d(TAG, "request post: http://www.shop.example/index.php?");
			client.post(url, request.mParams, responseHandler);
		}
	}

	/**
	 * Uses the same success and failure routing as post, with the fixed address below and no URL
	 * argument.
	 */
	public void get(final AbsRequest abstractRequest) {

		if (abstractRequest != null) {

			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					if (abstractRequest.mIRequestResultListener != null) {
						abstractRequest.mIRequestResultListener.onFailure(new AbsRequest.BaseResult());
					}
				}

				@Override
				public void onSuccess(int status, Header[] headers, byte[] bytes) {

					if (abstractRequest.mIRequestResultListener != null) {

						AbsRequest.BaseResult baseResult = parseBaseResult(bytes);
						if (baseResult != null && baseResult.result != null) {

							Object result = abstractRequest.parseSuccessResult(baseResult.result);
							abstractRequest.mIRequestResultListener.onSuccess(result);

						} else {

							abstractRequest.mIRequestResultListener.onFailure(baseResult);
						}

					}
				}
			};

			// Parameters are not logged, they may contain credentials
			Log.d(TAG, "request get: http://www.shop.example/index.php?");

			// Set again before each get, on the client shared with post.
			client.setTimeout(TIMEOUT);
			client.get("http://www.shop.example/index.php?", abstractRequest.mParams, responseHandler);

		}
	}

}
