/*
 * Connects the game's ActionResolver calls to the Android launcher activity. Most methods forward
 * straight to AndroidLauncher. Banner and interstitial requests become messages on the launcher's
 * handler. Dialogs are posted to the game view, and both event overloads send analytics hits
 * through the launcher's tracker.
 */
package com.me.picnicdefense;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.android.gms.analytics.HitBuilders;
import com.syvevik.picnicdefense.ActionResolver;

public class AndroidActionResolver implements ActionResolver {
	
	/**
	 * The launcher's handler, gameView and tracker fields are read at each call, not copied here.
	 * So each call needs the matching field to be set by then; onCreate creates this resolver
	 * before it assigns gameView.
	 */
	AndroidLauncher app;
	
	public AndroidActionResolver(AndroidLauncher app){
		this.app = app;
	}
	
	public void adLink(){
		app.adLink();
	}

	public boolean showAds() {
		return app.showAds();
	}
	
	public void buyPremium() {
		app.buyPremium();
	}

	public void showBanner() {
		// Sends a message instead of calling showBanner directly, so the banner code runs in the
		// launcher handler's handleMessage on the thread that created that handler, not on the
		// calling game thread.
		app.handler.sendEmptyMessage(AndroidLauncher.SHOW_ADS);
	}

	public void hideBanner() {
		app.handler.sendEmptyMessage(AndroidLauncher.HIDE_ADS);
	}

	public void showInterstitial() {
		app.handler.sendEmptyMessage(AndroidLauncher.SHOW_INTERSTITIAL);
	}

	public void showGiftizButton() {
		app.showGiftizButton();
	}
	
	public void hideGiftizButton() {
		app.hideGiftizButton();
	}
	
	public void missionComplete() {
		app.missionComplete();
	}

	public boolean confirmDialog(String title, String msg, String yesMsg,
			String cancelMsg, Runnable onConfirm, Runnable onCancel) {
		return app.confirmDialog(title, msg, yesMsg, cancelMsg, onConfirm, onCancel);
	}

	public void showTextDialog(final String title, final String msg, final String okMsg) {
		// Posted to the game view so the dialog is built on the UI thread. The OK listener is
		// empty, so pressing it only dismisses the dialog.
		app.gameView.post(new Runnable() {
			
			@Override
			public void run() {
				new AlertDialog.Builder(app)
				.setTitle(title).setMessage(msg)
				.setNeutralButton(okMsg, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
			}
		});
	}

	@Override
	public void event(String category, String action) {
		app.tracker.send(new HitBuilders.EventBuilder()
		.setCategory(category)
	    .setAction(action)
	    .build());
	}

	@Override
	public void event(String category, String action, long value) {
		// Same as the two-argument event, plus a numeric value attached to the hit.
		app.tracker.send(new HitBuilders.EventBuilder()
		.setCategory(category)
	    .setAction(action)
	    .setValue(value)
	    .build());
	}

}
