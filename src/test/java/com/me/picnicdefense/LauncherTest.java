/*
 * Checks how the Android launcher activity wraps the game on a simulated device: the free-user ad
 * views and their visibility on each screen, the in-app state written to preferences, the rate
 * prompt's counters and answers, the Back key and the lifecycle calls. Most checks search
 * Robolectric's captured log for messages the launcher writes, so the exact message texts are part
 * of what is tested. Each test builds its own device through start(), which also loads the English
 * strings used to find buttons by their labels, and the device is closed after each test.
 */
package com.me.picnicdefense;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.google.android.gms.ads.AdView;
import com.me.picnicdefense.testing.GdxTestDevice;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.food.Food;
import com.syvevik.picnicdefense.map.StagesInfo;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.screens.LevelScreen;
import com.syvevik.picnicdefense.screens.LevelSelectScreen;
import com.syvevik.picnicdefense.screens.MainMenuScreen;
import com.syvevik.picnicdefense.screens.OptionsScreen;
import java.io.FileReader;
import java.time.Duration;
import java.util.Properties;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    private GdxTestDevice device;
    /**
     * English UI strings, keyed as in the game's language file; filled by start().
     */
    private final Properties en = new Properties();

    @After
    public void close() {
        device.close();
    }

    /**
     * Must run before any use of the device or the strings: it loads the strings, launches, waits
     * up to 20 seconds for the main menu, then runs 1.5 seconds more.
     */
    private void start() throws Exception {
        en.load(new FileReader("android/assets/lang/en.properties"));
        device = new GdxTestDevice();
        assertTrue(device.reaches(MainMenuScreen.class, 20000));
        device.runFor(1500);
    }

    /**
     * The tests never clear the captured log, so a message written at an earlier step still
     * matches.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    private int visibility(int id) {
        return device.activity.findViewById(id).getVisibility();
    }

    /**
     * Returns the first ad view among adLayout's direct children, or null when there is none.
     */
    private View adView() {
        ViewGroup layout = device.activity.findViewById(R.id.adLayout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof AdView) return layout.getChildAt(i);
        }
        return null;
    }

    /**
     * One frame runs before the latest alert dialog is read; the dialog must then exist and be
     * showing.
     */
    private AlertDialog dialog() {
        device.frame();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    // L1, L2, L3 (unpaid), L4, L7, L9, L10, L12
    @Test
    public void launchShowsTheFreeUserBannerGiftizMoreGamesAndOptions() throws Exception {
        // billing answers, so its answer replaces a saved state
        RuntimeEnvironment.getApplication().getSharedPreferences("picnic", 0).edit().putString("inappstate", "PREMIUM").commit();
        start();
        AndroidLauncher a = device.activity;
        assertSame(a.layout, a.gameView.getParent());
        // For an unpaid user, the billing answer overwrites the PREMIUM value stored before
        // launch.
        assertEquals("FREE_USER", a.getSharedPreferences("picnic", Context.MODE_PRIVATE).getString("inappstate", null));
        assertTrue(Game.actionResolver.showAds());
        // On the main menu the banner is on: the image view shows while the ad view stays
        // invisible.
        assertTrue(a.bannerShowing);
        assertEquals(View.VISIBLE, visibility(R.id.image));
        assertEquals(View.INVISIBLE, adView().getVisibility());
        assertEquals(View.VISIBLE, visibility(R.id.gdk_giftiz_button));
        // The starting cash of 100 is reported as a status hit.
        assertTrue(logged("hit {category=status, action=cash, value=100}"));

        // Advancing the main looper by one second runs the delayed ad-loading step, which logs
        // that it loads nothing, and the image stays visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(logged("load ads runnable false"));
        assertEquals(View.VISIBLE, visibility(R.id.image));

        // More games fails to open its app list here and an interstitial is shown instead.
        device.tap(device.button(en.getProperty("mainmenu.moregames")));
        assertTrue(logged("error showing more apps"));
        assertTrue(logged("InterstitialAd.show()"));

        device.tap(device.button(en.getProperty("mainmenu.options")));
        assertTrue(device.reaches(OptionsScreen.class, 10000));
        device.runFor(1000);
        // Leaving the main menu hides the banner, the image, the ad view and the gdk_giftiz_button
        // view.
        assertFalse(a.bannerShowing);
        assertEquals(View.INVISIBLE, visibility(R.id.image));
        assertEquals(View.INVISIBLE, adView().getVisibility());
        assertEquals(View.INVISIBLE, visibility(R.id.gdk_giftiz_button));
        // Each screen change is tracked, so the latest hit names the options screen.
        assertEquals("{category=screen, action=options}", a.tracker.lastHit.toString());

        // A purchase attempt is tracked and fails, leaving the user free and ads on.
        device.tap(device.button(en.getProperty("buy_premium")));
        assertTrue(logged("hit {category=buy, action=clicked}"));
        assertTrue(logged("Error purchasing"));
        assertTrue(Game.actionResolver.showAds());
        assertEquals("FREE_USER", a.getSharedPreferences("picnic", Context.MODE_PRIVATE).getString("inappstate", null));

        // The about button has no text to match, so it is found as the image placed at (10, 10) on
        // the stage.
        for (Actor actor : AbstractScreen.stage.getActors()) {
            if (actor instanceof Image && actor.getX() == 10 && actor.getY() == 10) device.tap(actor);
        }
        AlertDialog about = dialog();
        assertEquals(en.getProperty("options.about.title"), shadowOf(about).getTitle().toString());
        // answer presses the neutral button, which closes the dialog, and returns the dialog's
        // message.
        assertEquals(en.getProperty("options.about.text"), device.answer(AlertDialog.BUTTON_NEUTRAL));
        assertFalse(about.isShowing());

        // Back from options returns to the main menu, where the banner and both views show again.
        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(device.reaches(MainMenuScreen.class, 10000));
        device.runFor(500);
        assertTrue(a.bannerShowing);
        assertEquals(View.VISIBLE, visibility(R.id.image));
        assertEquals(View.VISIBLE, visibility(R.id.gdk_giftiz_button));
    }

    // L8 (skip runs the cancel callback), L5, L6 (prompt instead of the ad, "No"), AdBuddiz -> AdMob fallback, L11
    @Test
    public void afterALevelTheRatePromptComesFirstThenTheInterstitial() throws Exception {
        // Seeds the rater so a prompt is due: two launches counted and a first launch four days
        // back.
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0).edit()
                .putLong("launch_count", 2).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * 86400000L).commit();
        start();
        device.tap(device.button(en.getProperty("mainmenu.start")));
        assertEquals(en.getProperty("mainmenu.tutorial_question"), device.answer(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(device.reaches(LevelSelectScreen.class, 20000));
        device.runFor(1000);
        ((StagesInfo) AbstractScreen.stage.getRoot().findActor("stage1")).start(Game.game); // the map's own start (LS4)
        // The level is ready once its screen is current, the game reports it loaded and the
        // foreground holds actors.
        assertTrue(device.runUntil(() -> Game.game.getScreen() instanceof LevelScreen && Game.isGameLoaded()
                && LevelScreen.foreground != null && LevelScreen.foreground.getChildren().size > 0, 20000));
        device.runFor(500);
        // Removing every food actor leaves nothing to defend, and the end window must then appear
        // within 5 seconds.
        for (Actor actor : LevelScreen.foreground.getChildren().toArray()) {
            if (actor instanceof Food) actor.remove();
        }
        assertTrue(device.runUntil(() -> AbstractScreen.stage.getRoot().findActor("endWindow") != null, 5000));
        device.runFor(5500);
        // No interstitial has been shown yet, not even after 5.5 seconds on the end window.
        assertFalse(logged("show alternative interstitial"));
        // The Back button is looked up inside the end window only.
        device.tap(GdxTestDevice.button(AbstractScreen.stage.getRoot().findActor("endWindow"), en.getProperty("level.back")));
        device.runFor(700);
        assertTrue(logged("action=completed"));

        assertFalse(logged("show alternative interstitial"));
        // Leaving the level shows the rate prompt instead of an interstitial; No sets
        // dontshowagain, and the launch count has risen from 2 to 3.
        assertEquals(en.getProperty("rate.msg"), device.answer(AlertDialog.BUTTON_NEGATIVE));
        SharedPreferences prefs = device.activity.getSharedPreferences("apprater", 0);
        assertTrue(prefs.getBoolean("dontshowagain", false));
        assertEquals(3, prefs.getLong("launch_count", 0));

        // Requesting an interstitial directly now takes the alternative path, which shows the ad
        // library's interstitial.
        Game.actionResolver.showInterstitial();
        device.frame();
        assertTrue(logged("show alternative interstitial"));
        assertTrue(logged("InterstitialAd.show()"));

        Game.actionResolver.missionComplete();
        assertTrue(logged("mission complete"));
    }

    // the rater's counters, its day wait and its three answers
    @Test
    public void raterCountsLaunchesWaitsDaysAndHonoursItsAnswers() throws Exception {
        start();
        AndroidLauncher a = device.activity;
        SharedPreferences prefs = a.getSharedPreferences("apprater", 0);
        // Until the wait has passed, each call returns false but counts a launch (1, then 2 and 3)
        // and keeps the first-launch time set by the first call.
        assertFalse(AppRater.showRateSuggestion(a));
        assertEquals(1, prefs.getLong("launch_count", 0));
        long first = prefs.getLong("date_firstlaunch", 0);
        assertTrue(first > 0);
        assertFalse(AppRater.showRateSuggestion(a));
        assertFalse(AppRater.showRateSuggestion(a));
        assertEquals(3, prefs.getLong("launch_count", 0));
        assertEquals(first, prefs.getLong("date_firstlaunch", 0));

        // With three launches and a first launch three days back, the prompt shows and the count
        // becomes 4.
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 3 * 86400000L).commit();
        assertTrue(AppRater.showRateSuggestion(a));
        // The neutral answer leaves dontshowagain false, so the next call prompts again.
        assertNotNull(device.answer(AlertDialog.BUTTON_NEUTRAL));
        assertFalse(prefs.getBoolean("dontshowagain", false));

        assertTrue(AppRater.showRateSuggestion(a));
        assertNotNull(device.answer(AlertDialog.BUTTON_POSITIVE));
        // The positive answer starts an activity that opens the app's store page.
        assertEquals("market://details?id=com.me.picnicdefense", shadowOf(a).getNextStartedActivity().getData().toString());

        assertTrue(AppRater.showRateSuggestion(a));
        // The negative answer sets dontshowagain; the seventh call then neither shows nor counts,
        // so the count stays at 6.
        assertNotNull(device.answer(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(prefs.getBoolean("dontshowagain", false));
        assertFalse(AppRater.showRateSuggestion(a));
        assertEquals(6, prefs.getLong("launch_count", 0));
    }

    // L13, BACK through libGDX to the main menu's exit question (Cancel, then Yes: more games and exit), L8
    @Test
    public void lifecycleAndBackPassThroughTheLauncher() throws Exception {
        start();
        // Back reaches the game first, which asks whether to exit; Cancel keeps the main menu and
        // the activity open.
        device.key(KeyEvent.KEYCODE_BACK);
        assertEquals(en.getProperty("mainmenu.exit_question"), device.answer(AlertDialog.BUTTON_NEGATIVE));
        device.runFor(300);
        assertTrue(Game.game.getScreen() instanceof MainMenuScreen);
        assertFalse(device.activity.isFinishing());

        // The activity controller drives the lifecycle, and each step must be logged by both the
        // launcher and the game.
        device.controller.pause();
        assertTrue(logged("on pause (android)"));
        assertTrue(logged("main activity paused"));
        device.controller.stop();
        assertTrue(logged("on stop (android)"));
        assertTrue(logged("activity stop: AndroidLauncher"));
        device.controller.restart().resume();
        device.runFor(500);
        assertTrue(logged("Resuming game"));
        assertTrue(logged("Pausing game"));

        device.key(KeyEvent.KEYCODE_BACK);
        // Yes tries more games, which fails here, and then finishes the activity.
        assertNotNull(device.answer(AlertDialog.BUTTON_POSITIVE));
        assertTrue(logged("error showing more apps"));
        assertTrue(device.activity.isFinishing());
        device.activity.onBackPressed();
        assertTrue(logged("on back pressed (android)"));
        // a finishing pause waits for the GL thread's destroy frame, which no surface runs here
        device.controller.destroy();
        assertTrue(logged("on destroy (android)"));
    }
}
