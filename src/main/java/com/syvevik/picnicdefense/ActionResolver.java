/*
 * Declares the calls the game core makes into its host platform: confirmation and text dialogs,
 * analytics events with or without a value, banner and interstitial ads, a premium purchase,
 * mission completion and showing or hiding a Giftiz button.
 */
package com.syvevik.picnicdefense;

public interface ActionResolver {
	public boolean confirmDialog(String title, String message, String yesBtn, String noBtn, Runnable onOk, Runnable onCancel);
	public boolean showAds();
	public void buyPremium();
	public void showTextDialog(String title, String message, String btnTitle);
	public void event(String category, String action, long value);
	public void event(String category, String action);
	public void showBanner();
	public void hideBanner();
	public void missionComplete();
	public void showGiftizButton();
	public void hideGiftizButton();
	public void adLink();
	public void showInterstitial();
}
