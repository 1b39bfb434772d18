/*
 * Drives the game from launch to its ending on a simulated device. The path runs through the main
 * menu and the tutorial question to the map, then into a stage with the ending marked pending,
 * which is left at once through pause and Back to map. The test checks that leaving clears the
 * flag and saves, that the end screen fades its figures in over time, and that it hands over to a
 * main menu offering Survivor. Waits run on the device's simulated time, so the run lengths decide
 * when each check happens.
 */
package com.me.picnicdefense;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Base64Coder;
import com.me.picnicdefense.testing.GdxTestDevice;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameState;
import com.syvevik.picnicdefense.screens.GameOverScreen;
import com.syvevik.picnicdefense.screens.LevelScreen;
import com.syvevik.picnicdefense.screens.LevelSelectScreen;
import com.syvevik.picnicdefense.screens.LevelStats;
import com.syvevik.picnicdefense.screens.MainMenuScreen;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EndingTest {
    private GdxTestDevice device;

    @After
    public void close() {
        device.close();
    }

    /** With the ending pending (as after winning stage 30), leaving a stage plays the ending, then the main menu. */
    @Test
    public void endingAfterStage30() throws Exception {
        device = new GdxTestDevice();
        GameState gs = Game.getGame().getGameState();
        assertTrue(device.reaches(MainMenuScreen.class, 20000));
        device.runFor(1500);
        device.tap(device.button("Start"));
        device.runFor(300);
        // Answering the tutorial question with the negative button skips the tutorial and leads to
        // the map.
        assertNotNull(device.answer(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(device.reaches(LevelSelectScreen.class, 20000));
        device.runFor(1500);
        // Stage 30's stats, the pending flag and the totals are set on the live state once the map
        // shows, so the end screen has known figures to display.
        gs.levelStats.put(30, new LevelStats());
        gs.showEnding = true;
        gs.totalCashCollected = 4321;
        gs.attacks = 77;
        gs.butterFliesKilled = 3;
        device.tap(device.image("go-btn"));
        assertTrue(device.reaches(LevelScreen.class, 20000));
        device.runFor(1000);
        device.tap(device.image("pause-btn"));
        device.runFor(300);
        device.tap(device.button("Back to map"));
        assertTrue(device.reaches(GameOverScreen.class, 20000));
        assertFalse(gs.showEnding);
        // The save is Base64-encoded text under "state" in the "picnic" preferences; decoding it
        // shows the cleared flag was written along with the totals.
        String saved = Base64Coder.decodeString(Gdx.app.getPreferences("picnic").getString("state"));
        assertTrue(saved.contains("attacks:77") && !saved.contains("showEnding:true"));

        device.runFor(8500);
        // Alpha 1 within 0.01 means a label has fully faded in. The percentage line is still at 0
        // after 8.5 seconds, and Congratulations appears only after a further 8.5.
        assertEquals(1f, device.label("Money collected").getColor().a, 0.01f);
        assertEquals(1f, device.label("4321").getColor().a, 0.01f);
        assertEquals(0f, device.label("Achievements %").getColor().a, 0.01f);
        assertNotNull(device.label("77"));
        assertNotNull(device.label("3"));
        assertNull(device.label("Congratulations!"));
        device.runFor(8500);
        assertNotNull(device.label("Congratulations!"));
        assertNotNull(device.label("Survivor mode unlocked!"));
        assertTrue(Game.game.getScreen() instanceof GameOverScreen);
        assertTrue(device.reaches(MainMenuScreen.class, 20000));
        device.frame();
        assertEquals("Survivor", ((com.badlogic.gdx.scenes.scene2d.ui.TextButton) device.button("Survivor")).getText().toString());
    }
}
