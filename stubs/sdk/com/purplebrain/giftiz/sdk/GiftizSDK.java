// Stand-in for the Giftiz SDK's GiftizSDK: no reward service exists here, so each call only logs.
package com.purplebrain.giftiz.sdk;

import android.app.Activity;
import android.util.Log;

public final class GiftizSDK {
	private static final String TAG = "Giftiz";

	private GiftizSDK() {
	}

	public static void missionComplete(Activity activity) {
		Log.i(TAG, "mission complete");
	}

	public static void onResumeMainActivity(Activity activity) {
		Log.i(TAG, "main activity resumed");
	}

	public static void onPauseMainActivity(Activity activity) {
		Log.i(TAG, "main activity paused");
	}
}
