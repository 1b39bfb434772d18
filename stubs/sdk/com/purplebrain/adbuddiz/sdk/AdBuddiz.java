// Stand-in for the AdBuddiz SDK's AdBuddiz: no ad network exists here; showAd() reports
// didFailToShowAd(NO_MORE_AVAILABLE_ADS) to the delegate on the main looper.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class AdBuddiz {
	private static AdBuddizDelegate delegate;

	private AdBuddiz() {
	}

	public static void setPublisherKey(String publisherKey) {
	}

	public static void setDelegate(AdBuddizDelegate d) {
		delegate = d;
	}

	public static void cacheAds(Activity activity) {
	}

	public static void showAd(Activity activity) {
		final AdBuddizDelegate d = delegate;
		if (d == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				d.didFailToShowAd(AdBuddizError.NO_MORE_AVAILABLE_ADS);
			}
		});
	}
}
