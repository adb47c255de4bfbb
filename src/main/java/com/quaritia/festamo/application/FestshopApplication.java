package com.quaritia.festamo.application;

import android.app.Application;
import android.util.DisplayMetrics;

import com.quaritia.festamo.util.AppUtil;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Sets up what the screens share before the first one starts: the app context and screen size
 * for AppUtil, the image loader and the analytics tracker.
 */
public class FestshopApplication extends Application {
	private Tracker mTracker;

	@Override
	public void onCreate() {
		super.onCreate();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		AppUtil.init(getApplicationContext(), metrics.widthPixels, metrics.heightPixels);

		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
	}

	public Tracker getTracker() {
		if (mTracker == null) {
			mTracker = new Tracker();
		}
		return mTracker;
	}
}
