/*
 * Hosts the libGDX game in an Android activity and ties it to banner and interstitial ads, in-app
 * billing, analytics and a reward button. onCreate builds the view hierarchy, installs the
 * AndroidActionResolver the game uses to call back in, and starts billing setup. The billing
 * result sets the static inAppState, which gates banner display and periodic ad loading. Loading
 * runs through LoadAdsRunnable on refreshHandler; scheduleAdLoad queues it from billing callbacks,
 * onResume and banner load failures, and onStop cancels it. Interstitial requests try a rating
 * prompt first, then AdBuddiz, with the AdMob interstitial as fallback.
 */
package com.me.picnicdefense;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.purplebrain.adbuddiz.sdk.AdBuddizDelegate;
import com.purplebrain.adbuddiz.sdk.AdBuddizError;
import com.purplebrain.giftiz.sdk.GiftizButtonView;
import com.purplebrain.giftiz.sdk.GiftizSDK;
import com.syvevik.picnicdefense.Game;
import com.utils.IabHelper;
import com.utils.IabResult;
import com.utils.Inventory;
import com.utils.Purchase;

public class AndroidLauncher extends AndroidApplication {
	/**
	 * Message codes read by handler; AndroidActionResolver sends them from the game side.
	 */
	public static final int HIDE_ADS = 0;
	public static final int SHOW_ADS = 1;
	public static final int SHOW_INTERSTITIAL = 2;

	public static enum InAppState {
		LOADING, FREE_USER, PREMIUM
	};

	/**
	 * Static, so it keeps its value across activity instances in one process. While it is LOADING,
	 * showBanner and showAds treat the user as not free, so no ads show until billing or saved
	 * preferences resolve it.
	 */
	public static InAppState inAppState = InAppState.LOADING;

	private static final String AD_UNIT_ID = "YOUR_ADMOB_BANNER_UNIT_ID";
	private static final String AD_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
	
	private static final String AD_BUDDIZ_KEY = "YOUR_ADBUDDIZ_PUBLISHER_KEY";
	
	final String CHARTBOOST_APP_ID = "YOUR_CHARTBOOST_APP_ID";
	final String CHARTBOOST_APP_SIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";
	
	private Activity mainActivity = this;
	/**
	 * True once the banner has loaded. adMobListener flips it, and showBanner reads it to choose
	 * between the live ad and the placeholder image.
	 */
	private boolean adLoaded = false;
	private final Handler refreshHandler = new Handler();
	private final Runnable loadAdsRunnable = new LoadAdsRunnable();
	/**
	 * scheduleAdLoad takes seconds, so 30 becomes a 30000 ms delay.
	 */
	private static final int REFRESH_RATE_IN_SECONDS = 30;
	
	/**
	 * Makes showInterstitial try the rating prompt only on its first call in each activity
	 * instance.
	 */
	public boolean showRater = true;
	/**
	 * Tracks whether the game has asked for a banner, so the load callbacks know to redraw it when
	 * adLoaded changes.
	 */
	public boolean bannerShowing = false;
	
	private AdView adView;
	private GiftizButtonView buttonView;
	private ImageView placeholderImage;
	private Game game;
	private Chartboost chartboost;
	private InterstitialAd interstitial;
    private AdRequest adRequest, interRequest;

	private IabHelper iabHelper;
	private static final String SKU_PREMIUM = "premium";
	public View gameView;
	RelativeLayout layout;
	
	Tracker tracker;
	
	/**
	 * Created during activity construction, so messages run on the UI thread, where views can be
	 * touched. Codes other than the three constants are ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_ADS:
				showBanner();
				break;
			case HIDE_ADS:
				hideBanner();
				break;
			case SHOW_INTERSTITIAL:
				showInterstitial();
				break;
			}
		}
	};

	AdBuddizDelegate adBuddizDelegate = new AdBuddizDelegate() {
		
		@Override
		public void didCacheAd() {
			
		}
		
		@Override
		public void didShowAd() {
			
		}
		
		@Override
		public void didFailToShowAd(AdBuddizError error) {
			// When AdBuddiz cannot show an ad, the AdMob interstitial is used instead.
			showAlternativeInterstitial();
		}
		
		@Override
		public void didClick() {
			
		}
		
		@Override
		public void didHideAd() {
			
		}
	};
	
	/**
	 * Allows every interstitial and more-apps request and display, including in the first session.
	 * Among these callbacks, only a more-apps load failure shows the fallback interstitial.
	 */
	private ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {

		@Override
		public boolean shouldRequestInterstitial(String location) {
			return true;
		}

		@Override
		public boolean shouldDisplayInterstitial(String location) {
			return true;
		}

		@Override
		public void didCacheInterstitial(String location) {
			
		}

		@Override
		public void didFailToLoadInterstitial(String location) {
			
		}

		@Override
		public void didDismissInterstitial(String location) {
			
		}

		@Override
		public void didCloseInterstitial(String location) {
			
		}

		@Override
		public void didClickInterstitial(String location) {
			
		}

		@Override
		public void didShowInterstitial(String location) {
			
		}

		@Override
		public boolean shouldDisplayLoadingViewForMoreApps() {
			return true;
		}

		@Override
		public boolean shouldRequestMoreApps() {
			return true;
		}

		@Override
		public void didCacheMoreApps() {
			Gdx.app.log("debug", "cached more apps");
		}

		@Override
		public boolean shouldDisplayMoreApps() {
			return true;
		}

		@Override
		public void didFailToLoadMoreApps() {
			Gdx.app.log("debug", "error showing more apps");
			showAlternativeInterstitial();
		}

		@Override
		public void didDismissMoreApps() {
			
		}

		@Override
		public void didCloseMoreApps() {
			
		}

		@Override
		public void didClickMoreApps() {
			
		}

		@Override
		public void didShowMoreApps() {
			Gdx.app.log("debug", "showing more apps");
		}

		@Override
		public boolean shouldRequestInterstitialsInFirstSession() {
			return true;
		}

		@Override
		public void didFailToLoadUrl(String url) {
			
		}
		
	};

	AdListener adMobListener = new AdListener() {
		@Override
		public void onAdFailedToLoad(int errorCode) {
			super.onAdFailedToLoad(errorCode);
			// Acts only when the state changes. Hiding and then showing again makes showBanner
			// pick the placeholder now that adLoaded is false, but only if a banner was requested.
			if (adLoaded) {
				adLoaded = false;
				if (bannerShowing) {
					hideBanner();
					showBanner();
				}
			}
			// Retry loading after the refresh interval
			scheduleAdLoad(REFRESH_RATE_IN_SECONDS);
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			Gdx.app.log("debug", "banner loaded");
			// On the first successful load, a banner that is already showing is swapped from the
			// placeholder to the live ad. Refreshes that load while adLoaded is already true
			// change nothing.
			if (!adLoaded) {
				adLoaded = true;
				if (bannerShowing) {
					hideBanner();
					showBanner();
				}
			}
		}
	};

	/**
	 * Reloads the banner and the AdMob interstitial, recaches AdBuddiz, and caches Chartboost
	 * more-apps only when none is cached. It does not reschedule itself; the next run comes from a
	 * banner load failure, a billing callback or onResume.
	 */
	private class LoadAdsRunnable implements Runnable {
		public boolean firstLoad = true;

		@Override
		public void run() {
			adView.loadAd(adRequest);
			interstitial.loadAd(interRequest);
			firstLoad = false;
			
			Gdx.app.log("debug", "load ads runnable " + adLoaded);
            AdBuddiz.cacheAds(mainActivity);
            if (!chartboost.hasCachedMoreApps()) {
                chartboost.cacheMoreApps();
            }
		}
	}

	/**
	 * Removing the pending run first keeps at most one load queued. Repeated calls, such as
	 * onResume plus a billing callback, restart the delay instead of stacking loads. For example,
	 * 1 posts the run 1000 ms ahead.
	 */
	private void scheduleAdLoad(int refreshRateInSeconds) {
		refreshHandler.removeCallbacks(loadAdsRunnable);
		refreshHandler.postDelayed(loadAdsRunnable, refreshRateInSeconds * 1000);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get the shared global Tracker instance.
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		tracker = analytics.newTracker(R.xml.global_tracker); 
		
		// keep screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// adbuddiz
		AdBuddiz.setPublisherKey(AD_BUDDIZ_KEY);
		AdBuddiz.setDelegate(adBuddizDelegate);
		AdBuddiz.cacheAds(this);
		
		// chartboost
		chartboost = Chartboost.sharedChartboost();
        chartboost.setImpressionsUseActivities(true);
        chartboost.onCreate(this, CHARTBOOST_APP_ID, CHARTBOOST_APP_SIGNATURE, chartboostDelegate);
        
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		
		
        
        game = Game.getGame();
		// Installed before initializeForView starts the game, so game code can reach the resolver.
		Game.actionResolver = new AndroidActionResolver(this);
		
        gameView = initializeForView(game, cfg);

		setContentView(R.layout.main);

		// setup the ad
		layout = findViewById(R.id.adLayout);
		// The game view is added before the banner, and the banner is later brought to front, so
		// the banner draws over the game.
		layout.addView(gameView);

		// use place holder to fill space if ad cannot be loaded
		LinearLayout placeholderLayout = findViewById(R.id.placeHolderView);
		placeholderLayout.bringToFront();

		// Giftiz
		buttonView = findViewById(R.id.gdk_giftiz_button);
		// Starts hidden until the game shows it through the resolver.
		hideGiftizButton();
	       
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        adView.setAdListener(adMobListener);
        adRequest = new AdRequest.Builder().build();
        
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	    adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	    layout.addView(adView, adParams);
	    adView.bringToFront();
	    
	    // premade image
	    placeholderImage = findViewById(R.id.image);
	    // Needs adView and placeholderImage already assigned. Leaves both hidden and bannerShowing
	    // false until the game asks for a banner.
	    hideBanner();

		// Start IAB set up
		FileHandle publicKey = Gdx.files.internal("iabkey.pub");
		Gdx.app.debug("debug", publicKey.readString());
		// The public key is read from a bundled asset file and passed to the IabHelper
		// constructor.
		String base64EncodedPublicKey = publicKey.readString();
		iabHelper = new IabHelper(this, base64EncodedPublicKey);

		// If startSetup throws, the exception is dropped and inAppState keeps its current value,
		// LOADING on a first start, so this path schedules no ads.
		try {
			iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					// On setup failure the saved state decides. Only a free user gets an ad load 1
					// second later.
					if (!result.isSuccess()) {
						// Billing unavailable, fall back to the saved state
						Log.d("debug", "Problem setting up In-app Billing: " + result);
						loadSavedInAppState();
						if (inAppState.equals(InAppState.FREE_USER)) {
							scheduleAdLoad(1);
						}
					} else {
						queryInventory();
					}
				}
			});
		} catch (Exception e) {
		}

		// Create an interstitial ad
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(AD_INTERSTITIAL_ID);
		interRequest = new AdRequest.Builder().build();
		
		Gdx.app.debug("debug", "on create");
	}

	public void showGiftizButton() {
		// Uses runOnUiThread because the game may call this off the UI thread, and view visibility
		// must change on the UI thread.
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				buttonView.setVisibility(View.VISIBLE);
			}
		});
	}

	public void hideGiftizButton() {
		mainActivity.runOnUiThread(new Runnable() {
			public void run() {
				buttonView.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * On success, the premium purchase in the inventory decides the state, which is saved to the
	 * "picnic" preferences so later failed starts can fall back to it. On failure, the saved value
	 * is used. In both cases a free user gets an ad load 1 second later.
	 */
	private void queryInventory() {
		iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				if (result.isFailure()) {
					// load the state
					loadSavedInAppState();
				} else {
					// check premium status
					if (inventory.hasPurchase(SKU_PREMIUM)) {
						Gdx.app.log("debug", "inAppState is confirmed");
						inAppState = InAppState.PREMIUM;
					} else {
						inAppState = InAppState.FREE_USER;
					}
					// save state
					Preferences prefs = Gdx.app.getPreferences("picnic");
					prefs.putString("inappstate", inAppState.name());
					prefs.flush();
				}
				if (inAppState.equals(InAppState.FREE_USER)) {
					scheduleAdLoad(1);
				}
			}
		});
	}

	private void loadSavedInAppState() {
		Preferences prefs = Gdx.app.getPreferences("picnic");
		// Defaults to FREE_USER when nothing was saved, so a device whose state was never stored
		// is treated as a free user and shown ads.
		inAppState = InAppState.valueOf(prefs.getString("inappstate", InAppState.FREE_USER.name()));
		
	}

	public void adLink() {
		chartboost.showMoreApps();
	}
	
	/**
	 * Does nothing unless the user is FREE_USER. Otherwise it shows the live banner if one has
	 * loaded, or the placeholder image when none has.
	 */
	public void showBanner() {
		Gdx.app.log("debug", "show banner");
		if (inAppState.equals(InAppState.FREE_USER)) {
			bannerShowing = true;
			if (adLoaded) {
				placeholderImage.setVisibility(View.INVISIBLE);
				adView.setVisibility(View.VISIBLE);
				adView.resume();
				adView.bringToFront();
			} else {
				adView.setVisibility(View.INVISIBLE);
				placeholderImage.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Hides unconditionally and pauses the banner. The load callbacks rely on this hide-then-show
	 * pair to swap between ad and placeholder.
	 */
	public void hideBanner() {
		Gdx.app.log("debug", "hide banner");
		bannerShowing = false;
		adView.pause();
		adView.setVisibility(View.INVISIBLE);
		placeholderImage.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Posts an AlertDialog to the game view. Each button stores its choice in answer and runs its
	 * Runnable when that Runnable is not null.
	 */
	public boolean confirmDialog(final String title, final String msg, final String yesMsg, final String cancelMsg, final Runnable onConfirm, final Runnable onCancel) {
		final boolean[] answer = new boolean[1];
		final AndroidLauncher launcher = this;
		gameView.post(new Runnable() {

			@Override
			public void run() {
				new AlertDialog.Builder(launcher).setTitle(title).setMessage(msg)
						.setPositiveButton(yesMsg, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										answer[0] = true;
										if (onConfirm != null) onConfirm.run();

									}

								})
						.setNegativeButton(cancelMsg, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								answer[0] = false;
								if (onCancel != null) onCancel.run();
							}
						}).create().show();
			}
		});
		return answer[0];
	}
	
	public void buyPremium() {
		IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
			@Override
			public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
				if (result.isFailure()) {
					// Handle error
					Log.d("debug", "Error purchasing: " + result);

				} else {
					// Only a premium purchase changes state. It sets PREMIUM and saves it so
					// loadSavedInAppState restores it. It then hides the banner through the
					// handler, so hideBanner runs on the UI thread.
					if (purchase.getSku().equals(SKU_PREMIUM)) {
						inAppState = InAppState.PREMIUM;
						// save state
						Preferences prefs = Gdx.app.getPreferences("picnic");
						prefs.putString("inappstate", InAppState.PREMIUM.name());
						prefs.flush();
						handler.sendEmptyMessage(AndroidLauncher.HIDE_ADS);
					}
					Gdx.app.log("debug", "purchase order response");
				}
			}
		};

		iabHelper.launchPurchaseFlow(this, SKU_PREMIUM, 10002, mPurchaseFinishedListener, "YOUR_DEVELOPER_PAYLOAD");
	}

	public boolean showAds() {
		return inAppState.equals(InAppState.FREE_USER);
	}


	public void missionComplete() {
		Gdx.app.log("debug", "mission complete");
		GiftizSDK.missionComplete(this);
	}

	/**
	 * The rating prompt is tried once per activity; if AppRater shows its dialog, no ad appears
	 * this time. Otherwise AdBuddiz shows an ad and recaches for the next call, and a show failure
	 * reaches didFailToShowAd.
	 */
	public void showInterstitial() {
		if (showRater) {
			showRater = false;
			if (AppRater.showRateSuggestion(this)) {
				return;
			}
		}
		
		AdBuddiz.showAd(mainActivity);
		AdBuddiz.cacheAds(mainActivity);
	}

	public void showAlternativeInterstitial() {
		Gdx.app.log("debug", "show alternative interstitial");
		// Shows the AdMob interstitial, then immediately requests the next one so a later fallback
		// has an ad ready.
		interstitial.show();
		interstitial.loadAd(interRequest);
	}
	
	@Override
	protected void onStart() {
		Gdx.app.log("debug", "on start (android)");
		chartboost.onStart(this);
		chartboost.startSession();
		super.onStart();
		 GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		Gdx.app.log("debug", "on stop (android)");
		// Cancels any pending ad load; onResume schedules one again for free users.
		refreshHandler.removeCallbacks(loadAdsRunnable);
		chartboost.onStop(this);
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onResume() {
		Gdx.app.log("debug", "on resume (android)");
		if (adView != null)
			adView.resume();
		
		// Restarts ad loading after 1 second. Users still LOADING are skipped here, and the
		// billing callbacks schedule loading for them once resolved.
		if (inAppState.equals(InAppState.FREE_USER)) {
			scheduleAdLoad(1);
		}
		GiftizSDK.onResumeMainActivity(this);
		super.onResume();
	}

	@Override
	public void onPause() {
		Gdx.app.log("debug", "on pause (android)");
		if (adView != null)
			adView.pause();
		
		GiftizSDK.onPauseMainActivity(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Gdx.app.log("debug", "on destroy (android)");
		if (iabHelper != null)
			iabHelper.dispose();
		
		if (adView != null)
			adView.destroy();
		
		iabHelper = null;
		if (chartboost != null) 
			chartboost.onDestroy(this);
		
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		Gdx.app.log("debug", "on back pressed (android)");
		// If an interstitial is on screen, close it. Otherwise continue as normal.
        if (chartboost == null || !chartboost.onBackPressed())
            super.onBackPressed();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
