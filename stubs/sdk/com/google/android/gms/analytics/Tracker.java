// Stand-in for Google Analytics v4's Tracker: send() writes the hit to the log and keeps the last one.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
	static final String TAG = "Analytics";

	public Map<String, String> lastHit;

	Tracker() {
	}

	public void send(Map<String, String> hit) {
		lastHit = hit;
		Log.i(TAG, "hit " + hit);
	}
}
