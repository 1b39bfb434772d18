/*
 * Decides whether to ask the player to rate the app and shows the prompt. Each call counts one
 * launch in the "apprater" shared preferences and records the first-call time. From the third
 * call, once three days have passed since that time, it posts a three-button dialog and returns
 * true so the caller skips its ad. Choosing no sets a flag that stops all further counting and
 * prompting.
 */
package com.me.picnicdefense;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.syvevik.picnicdefense.GameStrings;

public class AppRater {
	private final static String APP_TITLE = "Picnic Defense";
	private final static String APP_PNAME = "com.me.picnicdefense";
	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 3;

	public static boolean showRateSuggestion(final AndroidLauncher app) {
		boolean result = false;
		boolean sugShown = false;
		final SharedPreferences prefs = app.getSharedPreferences("apprater", 0);
		if (!prefs.getBoolean("dontshowagain", false)) {
			SharedPreferences.Editor editor = prefs.edit();

			// Increment launch counter
			long launch_count = prefs.getLong("launch_count", 0) + 1;
			editor.putLong("launch_count", launch_count);

			// Get date of first launch
			Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
			// A stored 0 means never set, so the first call stamps the current time.
			if (date_firstLaunch == 0) {
				date_firstLaunch = System.currentTimeMillis();
				editor.putLong("date_firstlaunch", date_firstLaunch);
			}

			// Wait at least n days before opening
			if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
				// 3 * 24 * 60 * 60 * 1000 = 259200000 ms, three days, which fits in an int before
				// being added to the long timestamp.
				if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
					showRateDialog(app, editor);
					sugShown = true;
				}
			}

			// Saves the count and the first-call time. The same editor goes to the dialog, so the
			// no button can later add the stop flag with its own commit.
			editor.commit();
			result = sugShown;
		}
		return result;
	}

	public static void showRateDialog(final AndroidLauncher app, final SharedPreferences.Editor editor) {
		app.gameView.post(
			new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(app)
							.setTitle(APP_TITLE).setMessage(GameStrings.getString("rate.msg"))
							.setPositiveButton(GameStrings.getString("rate.yes"), 
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
										}
									})
							.setNeutralButton(GameStrings.getString("rate.later"), 
									new DialogInterface.OnClickListener() {
										// Later only dismisses the dialog. The counts stay past
										// both thresholds, so the next call prompts again.
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									})
							.setNegativeButton(GameStrings.getString("rate.no"), 
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (editor != null) {
												editor.putBoolean("dontshowagain", true);
												editor.commit();
											}
										}
									}).create().show();
				}
			});
	}
}
