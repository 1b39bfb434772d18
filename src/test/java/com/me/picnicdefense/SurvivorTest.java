/*
 * Plays survivor mode unattended on a simulated device, with stage 30's stats set so the mode is
 * offered, and lets the enemies eat the food to end each run. The first run must set a record over
 * the stored zero. The second, with the best time raised by hand, must not, and Back to map then
 * leads to the main menu.
 */
package com.me.picnicdefense;

import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.me.picnicdefense.testing.GdxTestDevice;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameState;
import com.syvevik.picnicdefense.level.SurvivorConfig;
import com.syvevik.picnicdefense.screens.LevelScreen;
import com.syvevik.picnicdefense.screens.LevelStats;
import com.syvevik.picnicdefense.screens.MainMenuScreen;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SurvivorTest {
    private GdxTestDevice device;

    @After
    public void close() {
        device.close();
    }

    /**
     * Matches a label by its exact text after trimming.
     */
    private boolean shows(String text) {
        return device.find(a -> a instanceof Label && ((Label) a).getText().toString().trim().equals(text)) != null;
    }

    /**
     * Matches a text button by its text, among those whose parent is the end window.
     */
    private Actor endButton(String text) {
        return device.find(a -> a instanceof TextButton && a.getParent().getName() == "endWindow"
                && ((TextButton) a).getText().toString().equals(text));
    }

    /** Survivor unlocked by stage 30's stats; the food is left to the enemies: a record, then Retry without one, Back. */
    @Test
    public void survivorRunKeepsTheBestTime() throws Exception {
        device = new GdxTestDevice();
        GameState gs = Game.getGame().getGameState();
        // Set before the main menu is reached, so the Survivor button can be tapped there.
        gs.levelStats.put(30, new LevelStats());
        assertTrue(device.reaches(MainMenuScreen.class, 20000));
        device.runFor(1500);
        device.tap(device.button("Survivor"));
        assertTrue(device.reaches(LevelScreen.class, 20000));
        assertTrue(gs.getCurrentLevel() instanceof SurvivorConfig);
        device.frame();
        assertTrue(shows("Best time:  00:00"));

        // Nothing defends the food, so the run ends by itself within 90 seconds, and the recorded
        // best must be over 5 seconds.
        assertTrue(device.runUntil(() -> LevelScreen.levelEnded, 90000));
        int time = gs.bestTimeSurvivor;
        assertTrue(time > 5);
        device.runFor(1500);
        assertTrue(shows("Best time: 00:00"));
        // Seconds are shown as mm:ss; for example 75 seconds gives 01:15.
        assertTrue(shows(String.format("Your time: %02d:%02d", time / 60, time % 60)));
        assertTrue(shows("New record! You beat your best time."));
        // Only the preset stage 30 entry exists, since survivor runs add no stage stats.
        assertTrue(gs.levelStats.size == 1);

        // 999 seconds shows as 16:39 (999 / 60 = 16, 999 % 60 = 39), too long for the next run to
        // beat, so it stays unchanged.
        gs.bestTimeSurvivor = 999;
        device.tap(endButton("Retry"));
        assertTrue(device.runUntil(() -> !LevelScreen.levelEnded, 10000));
        device.frame();
        assertTrue(shows("Best time:  16:39"));
        assertTrue(device.runUntil(() -> LevelScreen.levelEnded, 90000));
        device.runFor(1500);
        assertTrue(shows("No new record this time. Try again!"));
        assertEquals(999, gs.bestTimeSurvivor);
        device.tap(endButton("Back to map"));
        assertTrue(device.reaches(MainMenuScreen.class, 10000));
    }
}
