/*
 * Drives the running game on a GdxTestDevice under Robolectric to check the main menu: launching,
 * answering the tutorial question, reaching the map, relaunching, leaving and returning through
 * Options, following links, pausing and quitting, and freeing and reloading audio. Each test calls
 * launch, which builds a fresh device and waits for MainMenuScreen. The @After hook closes that
 * device, so a test that relaunches must close the old device first. The checks read shared static
 * state: Game.game and its managers, the log Robolectric captures and the "picnic" preferences.
 */
package com.syvevik.picnicdefense;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.me.picnicdefense.testing.GdxTestDevice;
import com.syvevik.picnicdefense.assets.AssetsManager;
import com.syvevik.picnicdefense.screens.LevelScreen;
import com.syvevik.picnicdefense.screens.LevelSelectScreen;
import com.syvevik.picnicdefense.screens.LevelStats;
import com.syvevik.picnicdefense.screens.LoadingScreen;
import com.syvevik.picnicdefense.screens.MainMenuScreen;
import com.syvevik.picnicdefense.screens.OptionsScreen;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * The device of the current test; close dereferences it, so each test must call launch before
     * it can fail.
     */
    private GdxTestDevice device;

    @After
    public void close() {
        device.close();
    }

    /**
     * Waits up to 20000 ms for the main menu, then runs 300 ms more so the menu's buttons exist
     * before a test looks them up.
     */
    private void launch() throws Exception {
        device = new GdxTestDevice();
        assertTrue(device.reaches(MainMenuScreen.class, 20000));
        device.runFor(300);
    }

    /**
     * Matches by substring against every message captured so far in the run, not only the latest
     * one.
     */
    private boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
    }

    /** M1, M2 (skip), G1/G2 round trip, G8: the menu, the tutorial question skipped, and the saved answer after a relaunch. */
    @Test
    public void startSkipsTheTutorialAndTheNextLaunchContinues() throws Exception {
        launch();
        // Launching logs the starting cash of 100 as a status event.
        assertTrue(logged("category=status, action=cash, value=100"));
        assertTrue(Game.getMusicManager().getMainMenuMusic().isPlaying());
        assertNotNull(device.button("Options"));
        assertNotNull(device.button("More Games"));
        assertNotNull(device.image("twitter"));

        device.tap(device.button("Start"));
        // answer presses the given dialog button and returns the dialog's message; the negative
        // button skips the tutorial and goes through the loading screen to the map.
        assertEquals("Play the tutorial first?", device.answer(BUTTON_NEGATIVE));
        assertTrue(device.reaches(LoadingScreen.class, 2000));
        assertTrue(device.reaches(LevelSelectScreen.class, 10000));
        // Skipping clears the tutorial flag, and the saved state carries that flag into the next
        // launch.
        assertFalse(Game.game.getGameState().showTutorial);
        // G8: the menu's atlases went, the map's came.
        assertFalse(Game.getAssetsManager().getAssetManager().isLoaded("menu-atlas/pages-info.atlas"));
        assertTrue(Game.getAssetsManager().getAssetManager().isLoaded("map1-atlas/pages-info.atlas"));

        // A new device reads the saved state, so the menu now shows Continue; tapping it opens no
        // dialog, which is why answer returns null.
        device.close();
        launch();
        assertNotNull(device.button("Continue"));
        device.tap(device.button("Continue"));
        assertNull(device.answer(BUTTON_NEGATIVE));
        assertTrue(device.reaches(LevelSelectScreen.class, 10000));
    }

    /** M2 (yes): the tutorial runs as level -1. */
    @Test
    public void startWithTheTutorial() throws Exception {
        launch();
        device.tap(device.button("Start"));
        // The positive button goes straight to a level screen instead of the map, and the flag is
        // cleared on this path too.
        assertNotNull(device.answer(BUTTON_POSITIVE));
        assertTrue(device.reaches(LevelScreen.class, 10000));
        assertEquals(-1, Game.game.getGameState().getCurrentLevelId());
        assertFalse(Game.game.getGameState().showTutorial);
    }

    /** M3, M4: survivor stays locked until stage 30 has stats; Options and back rebuild the menu. */
    @Test
    public void survivorOpensOnlyAfterStage30() throws Exception {
        launch();
        device.tap(device.button("Survivor"));
        // One second after the tap the menu is still showing, so Survivor stays locked without
        // stats for stage 30.
        device.runFor(1000);
        assertTrue(Game.game.getScreen() instanceof MainMenuScreen);

        // Adding the stats does not change the menu already built; the round trip to Options and
        // back with the BACK key rebuilds it.
        Game.game.getGameState().levelStats.put(30, new LevelStats());
        device.tap(device.button("Options"));
        assertTrue(device.reaches(OptionsScreen.class, 10000));
        device.runFor(300);
        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(device.reaches(MainMenuScreen.class, 10000));
        device.runFor(300);
        device.tap(device.button("Survivor"));
        assertTrue(device.reaches(LevelScreen.class, 10000));
        // Survivor runs as level 0.
        assertEquals(0, Game.game.getGameState().getCurrentLevelId());
    }

    /** M5, M6, M7, G9: more games, the social links, pause/resume, BACK asking to leave. */
    @Test
    public void linksPauseAndLeaving() throws Exception {
        launch();
        device.tap(device.image("twitter"));
        // getNextStartedActivity takes the started intent off the queue, so each tap must be
        // checked before the next one.
        assertEquals("https://microblog.example/gamestudio", shadowOf(device.activity).getNextStartedActivity().getDataString());
        device.tap(device.image("facebook"));
        assertEquals("https://friends.example/gamestudio", shadowOf(device.activity).getNextStartedActivity().getDataString());
        device.tap(device.button("More Games"));
        // Showing more apps fails under the test and only logs the error.
        assertTrue(logged("error showing more apps"));

        device.controller.pause();
        // onPause returns once the GL thread starts its pause frame; Game.pause runs in that frame.
        for (int i = 0; i < 400 && Game.getMusicManager().getMainMenuMusic().getVolume() != 0f; i++) Thread.sleep(10);
        assertEquals(0f, Game.getMusicManager().getMainMenuMusic().getVolume(), 0f);
        device.controller.resume();
        device.runFor(500);
        assertTrue(Game.game.getScreen() instanceof MainMenuScreen);

        // The cash change gives the state something new, and after the quit dialog is cancelled
        // the saved "state" string must still be non-empty.
        Game.game.getGameState().addCash(5);
        device.key(KeyEvent.KEYCODE_BACK);
        // Cancelling keeps the menu and leaves the activity running.
        assertEquals("Quit the game?", device.answer(BUTTON_NEGATIVE));
        device.runFor(300);
        assertTrue(Game.game.getScreen() instanceof MainMenuScreen);
        assertFalse(device.activity.isFinishing());
        assertTrue(Gdx.app.getPreferences("picnic").getString("state").length() > 1);
        device.key(KeyEvent.KEYCODE_BACK);
        // Confirming the same dialog finishes the activity.
        assertEquals("Quit the game?", device.answer(BUTTON_POSITIVE));
        device.runFor(300);
        assertTrue(device.activity.isFinishing());
    }

    /** G5, G6: unloading frees the music and sounds, and a reload hands out the new ones; a skin loads without mipmaps too. */
    @Test
    public void unloadedAudioIsFreedAndReloadedAndASkinLoadsWithoutMipmaps() throws Exception {
        launch();
        AssetManager assets = Game.getAssetsManager().getAssetManager();
        SoundManager sounds = Game.getSoundManager();
        // The old click sound is kept so the test can show that the reload hands out a new object.
        Sound click = sounds.getButtonClickSound();
        assertNotNull(Game.getMusicManager().getMapMusic());
        Game.getMusicManager().unloadAllMusic();
        sounds.unloadAllSoundAssets();
        // Unloads are queued in the AssetManager; finishLoading carries them out before the
        // checks.
        assets.finishLoading();
        assertFalse(assets.isLoaded(MusicManager.SONGS.MAP_SONG.filepath));
        assertNull(Game.getMusicManager().getMapMusic());
        // Once the sounds are unloaded, the getters return null.
        assertNull(sounds.getButtonClickSound());
        sounds.loadAllSoundAssets();
        Game.getMusicManager().loadAllMusicAssets();
        assets.finishLoading();
        assertNotNull(sounds.getButtonClickSound());
        // After the reload the getter returns a new Sound object.
        assertNotSame(click, sounds.getButtonClickSound());
        assertNotNull(Game.getMusicManager().getMapMusic());

        // A separate AssetsManager loads the skin with the flag set to false; it belongs to this
        // test and is disposed here.
        AssetsManager plain = new AssetsManager();
        plain.loadSkin("skin-atlas/pages-info.json", false);
        plain.getAssetManager().finishLoading();
        assertNotNull(plain.getSkin().getFont("title-font"));
        plain.dispose();
    }
}
