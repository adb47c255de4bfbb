package com.quaritia.festamo.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * App-wide helpers. The application context and the screen size are set once by the Application
 * when the process starts.
 */
public class AppUtil {
	private static Context mAppContext;
	private static int mScreenWidth;
	private static int mScreenHeight;

	public static void init(Context appContext, int screenWidth, int screenHeight) {
		mAppContext = appContext;
		mScreenWidth = screenWidth;
		mScreenHeight = screenHeight;
	}

	public static Context getAppContext() {
		return mAppContext;
	}

	public static int getScreenWidth() {
		return mScreenWidth;
	}

	public static int getScreenHeight() {
		return mScreenHeight;
	}

	/**
	 * The manifest's versionName, or "" when the package cannot be read.
	 */
	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info != null ? info.getMacAddress() : null;
	}

	/**
	 * The type of the active network, e.g. "WIFI" or "MOBILE", or "" when there is none.
	 */
	public static String getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null ? info.getTypeName() : "";
	}

	/**
	 * The top gallery spans the whole screen width.
	 */
	public static int getTopGalleryWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Logged in while the e-mail that login() stores is kept; logout() clears it.
	 */
	public static boolean isLogin(Context context) {
		return !TextUtils.isEmpty(FileUtil.loadString(context, "pref_email"));
	}

	/**
	 * Makes a list inside a scrolling layout tall enough to show all its rows.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		if (count > 1) {
			totalHeight += listView.getDividerHeight() * (count - 1);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight;
		listView.setLayoutParams(params);
	}

	public static class DensityUtil {

		public static int dip2px(Context context, float dpValue) {
			return DensityPixel.dip2px(context, dpValue);
		}
	}
}
