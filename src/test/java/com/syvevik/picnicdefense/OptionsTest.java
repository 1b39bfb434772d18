/*
 * Checks the options screen end to end, and the language rules behind it. launchToOptions boots a
 * device, waits for the menu and taps Options. choicesAreSavedOnLeaving changes the language,
 * music and sound, then relaunches to show that all three were saved. resetAsksFirst checks that a
 * reset needs confirmation and that the fresh state is written to preferences. GameStrings and the
 * default Locale are process-wide, so the @After hook restores the locale captured when the test
 * object was built and reloads English after closing the device.
 */
package com.syvevik.picnicdefense;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.me.picnicdefense.testing.GdxTestDevice;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.screens.MainMenuScreen;
import com.syvevik.picnicdefense.screens.OptionsScreen;
import java.util.Locale;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    private GdxTestDevice device;
    /**
     * Captured when the test object is built, before any test changes the default locale.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void close() {
        device.close();
        Locale.setDefault(locale);
        // Reloading English keeps a language chosen by one test from showing up in the next.
        GameStrings.loadLang("en"); // the strings are static and outlive the test
    }

    private void launchToOptions() throws Exception {
        device = new GdxTestDevice();
        assertTrue(device.reaches(MainMenuScreen.class, 20000));
        device.runFor(300);
        device.tap(device.button("Options"));
        assertTrue(device.reaches(OptionsScreen.class, 10000));
        device.runFor(300);
    }

    private static int soundsPlayed() {
        // Reaches Robolectric's shadow of the SoundPool held in the private "soundPool" field of
        // Gdx.audio; comparing counts before and after an action shows whether a sound played.
        SoundPool pool = ReflectionHelpers.getField(Gdx.audio, "soundPool");
        return ReflectionHelpers.<java.util.List<?>>getField(shadowOf(pool), "playedSounds").size();
    }

    private CheckBox checkBox(boolean sound) {
        // The first CheckBox found counts as the music box and any other as the sound box, so this
        // depends on the order in which find visits the actors.
        CheckBox music = (CheckBox) device.find(a -> a instanceof CheckBox);
        return sound ? (CheckBox) device.find(a -> a instanceof CheckBox && a != music) : music;
    }

    /** O1, O2, G5, G6, G7: about, Portuguese, music and sound off; leaving saves them and they hold after a relaunch. */
    @Test
    public void choicesAreSavedOnLeaving() throws Exception {
        launchToOptions();
        assertTrue(Game.getMusicManager().getGeneralMusic().isPlaying());
        assertFalse(Game.getMusicManager().getMainMenuMusic().isPlaying());

        device.tap(device.image("about"));
        // The neutral button closes the about dialog; its message and title are both checked.
        assertEquals("Picnic Defense. Protect your picnic from hungry critters!", device.answer(BUTTON_NEUTRAL));
        assertEquals("About", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        SelectBox<?> languages = AbstractScreen.stage.getRoot().findActor("langbox");
        device.tap(languages);
        device.runFor(300);
        List<?> list = languages.getList();
        // The point is half the list's width across and 2.5 item heights down from its top, the
        // middle of the third row (index 2); it is turned into screen coordinates before the tap.
        Vector2 p = list.localToStageCoordinates(new Vector2(list.getWidth() / 2, list.getHeight() - 2.5f * list.getItemHeight()));
        AbstractScreen.stage.stageToScreenCoordinates(p);
        device.tap(p.x, p.y);
        assertEquals(2, languages.getSelectedIndex());

        device.tap(checkBox(false));
        // Unchecking music stops the options music at once.
        assertFalse(Game.getMusicManager().getGeneralMusic().isPlaying());
        device.tap(checkBox(true));
        // With sound now off, tapping back must not add to the played count.
        int played = soundsPlayed();
        device.tap(device.image("back"));
        assertEquals(played, soundsPlayed());
        assertTrue(device.reaches(MainMenuScreen.class, 10000));
        device.runFor(300);
        // The rebuilt menu uses Portuguese labels, and its music stays off.
        assertNotNull(device.button("Começar"));
        assertFalse(Game.getMusicManager().getMainMenuMusic().isPlaying());
        Preferences prefs = Gdx.app.getPreferences("picnic");
        // Leaving the screen wrote the language code and both switches to the "picnic"
        // preferences.
        assertEquals("pt_BR", prefs.getString("lang"));
        assertFalse(prefs.getBoolean("music", true));
        assertFalse(prefs.getBoolean("sound", true));

        device.close();
        device = new GdxTestDevice();
        assertTrue(device.reaches(MainMenuScreen.class, 20000));
        device.runFor(300);
        assertFalse(Game.getMusicManager().getMainMenuMusic().isPlaying());
        // After the relaunch, tapping the Portuguese Options button still plays no sound.
        played = soundsPlayed();
        device.tap(device.button("Opções"));
        assertTrue(device.reaches(OptionsScreen.class, 10000));
        assertEquals(played, soundsPlayed());
        assertEquals(2, ((SelectBox<?>) AbstractScreen.stage.getRoot().findActor("langbox")).getSelectedIndex());
        assertFalse(checkBox(false).isChecked());
    }

    /** G7 rules: "" reads the device locale, then its language, else English; a code reads its file. */
    @Test
    public void languageFallsBackToEnglish() throws Exception {
        // The device sets up the game's libraries; loadLang("") then reads the default locale.
        device = new GdxTestDevice();
        Locale.setDefault(new Locale("pt", "BR"));
        GameStrings.loadLang("");
        assertEquals("Começar", GameStrings.getString("mainmenu.start"));
        Locale.setDefault(Locale.CANADA_FRENCH);
        GameStrings.loadLang("");
        // Canadian French has no strings file for the full locale or for its language, so loading
        // ends in English.
        assertEquals("Start", GameStrings.getString("mainmenu.start"));
        GameStrings.loadLang("pt_BR");
        assertEquals("Opções", GameStrings.getString("mainmenu.options"));
        GameStrings.loadLang(new Locale("pt", "PT"));
        // Portugal's locale does not pick up the Brazilian file and ends in English.
        assertEquals("Options", GameStrings.getString("mainmenu.options"));
    }

    /** G3: reset asks first; Cancel keeps the game, Yes starts from scratch and saves it. */
    @Test
    public void resetAsksFirst() throws Exception {
        launchToOptions();
        GameState state = Game.game.getGameState();
        // The starting cash of 100 plus 500 gives the 600 checked after Cancel.
        state.addCash(500);
        state.levelUnlocked.put(5, true);
        state.showTutorial = false;
        device.tap(device.button("Reset progress"));
        assertEquals("Erase all progress and start over?", device.answer(BUTTON_NEGATIVE));
        // After Cancel the options screen stays open and nothing is reset.
        device.runFor(800);
        assertTrue(Game.game.getScreen() instanceof OptionsScreen);
        assertEquals(600, Game.game.getGameState().getCash());

        device.tap(device.button("Reset progress"));
        assertNotNull(device.answer(BUTTON_POSITIVE));
        // Yes returns to the main menu with a fresh state: cash 100, stage 5 locked, no
        // achievements, and Start in place of Continue.
        assertTrue(device.reaches(MainMenuScreen.class, 10000));
        device.runFor(300);
        state = Game.game.getGameState();
        assertEquals(100, state.getCash());
        assertFalse(state.isLevelUnlocked(5));
        assertEquals(0, state.getNbOfAchievements());
        assertNotNull(device.button("Start"));
        // The saved state is Base64 of the GameState JSON; decoding it shows that the reset was
        // also written out.
        GameState saved = new Json().fromJson(GameState.class,
                Base64Coder.decodeString(Gdx.app.getPreferences("picnic").getString("state")));
        assertEquals(100, saved.getCash());
        assertFalse(saved.isLevelUnlocked(5));
        device.tap(device.button("Start"));
        // The fresh state asks the tutorial question again.
        assertNotNull(device.answer(BUTTON_NEGATIVE));
    }
}
