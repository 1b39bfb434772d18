// Stand-in for the AdMob SDK's InterstitialAd: no ad network exists here, so nothing ever loads
// and show() only logs that there is nothing to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void show() {
		Log.i("Ads", "InterstitialAd.show(): no interstitial loaded, nothing to show");
	}
}
