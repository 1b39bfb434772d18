/*
 * Checks achievements on a simulated device: an old-format save loaded and backfilled, the quit
 * achievement announced on the map once, the achievements list with its counts and secret entries,
 * and each condition at its threshold. State is read and changed on the live game between steps,
 * and conditions are tested by calling check() directly.
 */
package com.syvevik.picnicdefense;

import static org.junit.Assert.*;

import android.view.KeyEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Base64Coder;
import com.me.picnicdefense.testing.GdxTestDevice;
import com.syvevik.picnicdefense.screens.AchievementsScreen;
import com.syvevik.picnicdefense.screens.LevelSelectScreen;
import com.syvevik.picnicdefense.screens.LevelStats;
import com.syvevik.picnicdefense.screens.MainMenuScreen;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {
    private GdxTestDevice device;

    @After
    public void close() {
        device.close();
    }

    /**
     * Launches, waits up to 20 seconds for the main menu, then runs 0.3 seconds more.
     */
    private void launch() throws Exception {
        device = new GdxTestDevice();
        assertTrue(device.reaches(MainMenuScreen.class, 20000));
        device.runFor(300);
    }

    private void toLevelSelect() throws Exception {
        // Continue leads from the main menu to the map.
        device.tap(device.button("Continue"));
        assertTrue(device.reaches(LevelSelectScreen.class, 10000));
        device.runFor(300);
    }

    private GameConfig.Achievement achievement(String key) {
        // Returns the first achievement with the key; get() throws NoSuchElementException when
        // none matches.
        return Game.game.gConfig.achievements.stream().filter(a -> a.key.equals(key)).findFirst().get();
    }

    /** G2 backfill, G4, AC1: an old save gains the missing keys; the quit banner shows once; the list shows each state. */
    @Test
    public void oldSaveIsBackfilledAndItsAchievementsListed() throws Exception {
        // An old-format save with quits at 10 and only butterflyhater achieved. It is stored
        // Base64-encoded under "state" in the "picnic" preferences before launch.
        String old = "{stateLoaded:true,initialized:true,showTutorial:false,quits:10,cash:777,"
                + "weaponLevel:{hand:1,bomb:2},levelUnlocked:{1:true},upgradeLevel:{glue:1,drone:0,food:0,upgrade:0},"
                + "upgradesEquipped:[glue,\"\",\"\"],selectedLevel:stage1,selectedWeapon:hand,trainingWeapon:hand,"
                + "achieved:{butterflyhater:true}}";
        RuntimeEnvironment.getApplication().getSharedPreferences("picnic", 0).edit()
                .putString("state", Base64Coder.encodeString(old)).commit();
        launch();
        GameState state = Game.game.getGameState();
        assertEquals(777, state.getCash());
        // Loading fills in the missing keys: 11 weapons with the new ones at 0, the clock upgrade
        // at 0 and all 25 achievements, while only butterflyhater counts as achieved.
        assertEquals(11, state.weaponLevel.size);
        assertEquals(Integer.valueOf(2), state.weaponLevel.get("bomb"));
        assertEquals(Integer.valueOf(0), state.weaponLevel.get("katana"));
        assertEquals(Integer.valueOf(0), state.upgradeLevel.get("clock"));
        assertEquals(25, state.achieved.size);
        assertEquals(1, state.getNbOfAchievements());

        toLevelSelect();
        // Ten quits meet the quit threshold, so the first map visit unlocks and announces Quitter;
        // the later visit shows no banner.
        assertNotNull(device.label("Achievement unlocked!"));
        assertNotNull(device.label("Quitter"));
        assertTrue(state.achieved.get("quit"));
        device.key(KeyEvent.KEYCODE_BACK);
        assertTrue(device.reaches(MainMenuScreen.class, 10000));
        device.runFor(300);
        toLevelSelect();
        assertNull(device.label("Achievement unlocked!"));

        device.tap(device.image("trophy"));
        assertTrue(device.reaches(AchievementsScreen.class, 10000));
        device.runFor(300);
        // Two of 25 unlocked: 2 / 25 = 8.0%.
        assertNotNull(device.label("Unlocked: 2/25 (8.0%)"));
        assertNotNull(device.label("Hit 20 butterflies.")); // secret, unlocked
        Label ironFinger = device.label("Iron Finger"); // secret, locked
        // A locked secret entry shows ??? in its row's second child in place of the description.
        assertEquals("???", ((Label) ironFinger.getParent().getChildren().get(1)).getText().toString().trim());
        assertNotNull(device.label("Quit 10 stages."));
        device.tap(device.image("back"));
        assertTrue(device.reaches(LevelSelectScreen.class, 10000));
    }

    /** A7: the conditions at and just below their thresholds, and the shown percentage. */
    @Test
    public void achievementConditions() throws Exception {
        launch();
        GameState state = Game.game.getGameState();
        // oneofeachweapon holds once every weapon in the config is at level 1.
        assertFalse(achievement("oneofeachweapon").check());
        for (String key : Game.game.gConfig.weaponsList.keySet()) state.weaponLevel.put(key, 1);
        assertTrue(achievement("oneofeachweapon").check());
        // quit holds from 10 quits, while drone holds only above 100 items.
        state.quits = 9;
        assertFalse(achievement("quit").check());
        state.quits = 10;
        assertTrue(achievement("quit").check());
        state.nbItemsDroneCollected = 100;
        assertFalse(achievement("drone").check());
        state.nbItemsDroneCollected = 101;
        assertTrue(achievement("drone").check());
        // explorer holds with map 4 selected; completer needs stats for stages 1 to 30, which also
        // counts as the game completed.
        state.selectedMap = 4;
        assertTrue(achievement("explorer").check());
        assertFalse(achievement("completer").check());
        for (int i = 1; i <= 30; i++) state.levelStats.put(i, new LevelStats());
        assertTrue(achievement("completer").check());
        assertTrue(GameState.gameCompleted());

        for (String key : new String[] {"quit", "drone", "explorer", "completer", "oneofeachweapon", "glue", "victory"}) {
            state.achieved.put(key, true);
        }
        // Seven of 25 achieved: 7 / 25 = 28.0%.
        assertEquals(28.0, state.getPercentageOfAchievements(), 0);
    }
}
