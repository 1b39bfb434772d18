// Stand-in for the AdMob SDK's AdListener: the callbacks an AdView reports its loads through.
package com.google.android.gms.ads;

public class AdListener {
	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLoaded() {
	}
}
