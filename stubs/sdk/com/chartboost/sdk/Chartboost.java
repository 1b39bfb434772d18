// Stand-in for the Chartboost 3.x SDK's Chartboost: no ad network exists here; nothing is ever cached,
// and showMoreApps() reports didFailToLoadMoreApps() to the delegate on the main looper.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Chartboost {
	private static final Chartboost INSTANCE = new Chartboost();

	private ChartboostDelegate delegate;

	private Chartboost() {
	}

	public static Chartboost sharedChartboost() {
		return INSTANCE;
	}

	public void setImpressionsUseActivities(boolean useActivities) {
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.delegate = delegate;
	}

	public void onStart(Activity activity) {
	}

	public void startSession() {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}

	public boolean onBackPressed() {
		return false;
	}

	public void showMoreApps() {
		final ChartboostDelegate d = delegate;
		if (d == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				d.didFailToLoadMoreApps();
			}
		});
	}

	public boolean hasCachedMoreApps() {
		return false;
	}

	public void cacheMoreApps() {
	}
}
