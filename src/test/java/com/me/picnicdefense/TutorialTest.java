/*
 * Plays the whole tutorial as a player would, on a simulated device, from the main menu's Start
 * and Yes until the map appears. A loop either presses the OK of the balloon on show, recording
 * its text, or taps a valuable or a visible enemy, letting time run between actions. The test then
 * checks that the balloons came in the order of the tutorial keys, and the state left behind: one
 * butterfly killed, more than 100 cash, no stage stats and a tracked completion.
 */
package com.me.picnicdefense;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.me.picnicdefense.testing.GdxTestDevice;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameState;
import com.syvevik.picnicdefense.enemy.Enemy;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.screens.LevelScreen;
import com.syvevik.picnicdefense.screens.LevelSelectScreen;
import com.syvevik.picnicdefense.screens.MainMenuScreen;
import com.syvevik.picnicdefense.valuable.Valuable;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    private GdxTestDevice device;

    @After
    public void close() {
        device.close();
    }

    /** Start -> yes, then plays like a player: OK on each balloon, taps enemies on screen and valuables. */
    @Test
    public void tutorialFromTheMainMenuToTheMap() throws Exception {
        Properties en = new Properties();
        en.load(new FileReader("android/assets/lang/en.properties"));
        device = new GdxTestDevice();
        GameState gs = Game.getGame().getGameState();
        assertTrue(device.reaches(MainMenuScreen.class, 20000));
        device.runFor(1500);
        device.tap(device.button("Start"));
        device.runFor(300);
        assertNotNull(device.answer(DialogInterface.BUTTON_POSITIVE));
        assertTrue(device.reaches(LevelScreen.class, 20000));
        // The tutorial runs as level -1, and its flag is already cleared once it starts.
        assertEquals(-1, gs.getCurrentLevelId());
        assertFalse(gs.showTutorial);
        device.frame();
        // The skill bar and the weapon icon stay hidden at the tutorial's start.
        assertFalse(LevelScreen.stage.getRoot().findActor("skillBar").isVisible());
        assertFalse(LevelScreen.stage.getRoot().findActor("selectedWeaponIcon").isVisible());

        List<String> said = new ArrayList<>();
        // The loop gives up after 150 seconds of real time, and the final assertion then prints
        // the balloons seen so far.
        long end = System.currentTimeMillis() + 150000;
        while (System.currentTimeMillis() < end && !(Game.game.getScreen() instanceof LevelSelectScreen)) {
            // a balloon whose OK was pressed fades out untouchable for a second
            Button ok = (Button) device.find(a -> a instanceof TextButton && ((TextButton) a).getText().toString().trim().equals("OK")
                    && a.getParent().getParent().getParent().getTouchable() != Touchable.disabled);
            if (ok != null) {
                // The balloon's text is the first label beside its OK, with runs of whitespace
                // collapsed to one space so it matches the language file.
                said.add(((Label) ok.getParent().getChildren().get(0)).getText().toString().replaceAll("\\s+", " ").trim());
                device.tap(ok);
                // At equip4, a tap at mid-width and 100 up must neither advance the step nor use
                // glue, while upgrade0 counts one use and costs 12 energy.
                if (said.get(said.size() - 1).equals(en.getProperty("tutorial.equip4"))) {
                    // "train glue": a tap elsewhere does not advance the step, the glue button does
                    device.runFor(1000);
                    device.tap(AbstractScreen.getScreenWidth() / 2f, 100);
                    device.runFor(2500);
                    assertNull(device.button("OK"));
                    assertEquals(0, gs.glueUses);
                    int energy = LevelScreen.energyValue;
                    assertTrue(energy >= 12);
                    device.tap(LevelScreen.stage.getRoot().findActor("upgrade0"));
                    assertEquals(1, gs.glueUses);
                    assertEquals(energy - 12, LevelScreen.energyValue);
                }
                device.runFor(100);
                continue;
            }
            // Only the first match is tapped on each pass.
            for (Actor a : LevelScreen.foreground.getChildren()) {
                // On screen means x lies strictly between minus half the width and the screen
                // width minus half the width; with width 40 on an 800-wide screen, x between -20
                // and 780.
                boolean onScreen = a.getX() > -a.getWidth() / 2 && a.getX() < AbstractScreen.getScreenWidth() - a.getWidth() / 2;
                // By operator precedence, valuables are tapped anywhere and at any time, while
                // enemies are tapped only when player interaction is on and they are on screen.
                if (a instanceof Valuable || LevelScreen.playerInteractionOn && a instanceof Enemy && onScreen) {
                    device.tap(a);
                    break;
                }
            }
            device.runFor(150);
        }
        assertTrue(said.toString(), Game.game.getScreen() instanceof LevelSelectScreen);
        // The 25 balloons in the order expected, as tutorial.* keys.
        String[] keys = {"hello", "addfood", "delicious", "ant1", "ant2", "ant3", "yourturn1", "yourturn2", "coins",
            "yourturngold", "cash", "weapon", "weapon2", "weapon3", "weapon4", "weapon5", "equip", "equip2", "equip3",
            "equip4", "equip5", "equip6", "butterfly", "butterflykilled", "end"};
        List<String> expected = new ArrayList<>();
        for (String key : keys) expected.add(en.getProperty("tutorial." + key));
        assertEquals(expected, said);
        assertEquals(1, gs.butterFliesKilled);
        assertTrue(gs.getCash() > 100);
        // The tutorial leaves no stage stats.
        assertEquals(0, gs.levelStats.size);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("category=tutorial, action=completed")));
    }
}
