/*
 * Drives the level select map through taps and drags, using the helpers in JobsTestBase to launch,
 * reach the map and press the go and X buttons beside a marker. Each test fills in GameState
 * before startToMap, because the map reads it when it is built: won stages, unlocked levels, owned
 * and equipped upgrades, and the selected level. The tests then check marker selection and the
 * info window, unlock animations, equipping slots, switching maps, and the exits to achievements
 * and the main menu.
 */
package com.syvevik.picnicdefense.screens;

import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.math.Vector2;
import com.me.picnicdefense.testing.GdxTestDevice;
import com.syvevik.picnicdefense.Game;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectJobsTest extends JobsTestBase {

    /** The selection's info window: null when hidden. */
    static String info() {
        // Takes the window as the fifth actor on the stage and its text from the first child of
        // its second child, a Table; a change in the stage's actor order breaks this.
        Group window = (Group) AbstractScreen.stage.getActors().get(4);
        return window.isVisible() ? ((Label) ((Table) window.getChild(1)).getChild(0)).getText().toString().trim() : null;
    }

    @Test
    public void mapShowsProgressUnlocksSelectsAndStarts() throws Exception {
        launch();
        // Stats for stage 1 plus its win queue stage 2, so the map opens with stage 2 unlocked and
        // selected.
        state().levelStats.put(1, new LevelStats());
        Game.game.gConfig.levels[1].onVictory();
        startToMap();

        int stars = 0;
        for (Actor a : ((Group) find("stages")).getChildren()) {
            // Children of 100 by 100 are counted as stars; stage 1's stats give three.
            if (a.getWidth() == 100 && a.getHeight() == 100) stars++;
        }
        assertEquals(3, stars);
        assertTrue(state().isLevelUnlocked(2));
        assertTrue(LevelSelectScreen.levelsToUnlock.isEmpty());
        assertEquals("Stage 2", info());
        assertNotNull(find("lock3"));
        // After 2.5 s the unlock animation has removed stage 2's lock, while stage 3's lock stays.
        device.runFor(2500);
        assertNull(find("lock2"));

        // A locked marker ignores the tap, so stage 2 stays selected.
        device.tap(find("stage3")); // locked
        device.runFor(300);
        assertEquals("Stage 2", info());
        device.tap(find("stage1"));
        device.runFor(1200);
        assertEquals("Stage 1", info());
        assertEquals("stage1", state().selectedLevel);
        // Tapping the selected marker again clears the selection and hides the window.
        device.tap(find("stage1"));
        device.runFor(1200);
        assertEquals("", state().selectedLevel);
        assertNull(info());
        device.tap(find("shop"));
        device.runFor(1200);
        assertEquals("Weapon Shop", info());
        // The X button also clears the selection, here after the shop was selected.
        device.tap(selectionButton(1)); // X
        device.runFor(1200);
        assertEquals("", state().selectedLevel);
        assertNull(info());

        goTo("stage1", LevelScreen.class);
        assertEquals(1, state().getCurrentLevelId());
    }

    @Test
    public void anEquippedSlotKeepsItsUpgradeAfterTheShop() throws Exception {
        launch();
        for (String u : new String[] {"glue", "clock", "fan"}) state().upgradeLevel.put(u, 1);
        // Fan is owned and equipped in slot 0; the shop trip must not replace it.
        state().upgradesEquipped[0] = "fan";
        startToMap();
        goTo("shop", ShopScreen.class);
        // The shop's back button, in stage coordinates.
        tapStage(1800, 40); // back
        assertTrue(reaches(LevelSelectScreen.class));
        device.runFor(800);
        assertEquals("fan", state().upgradesEquipped[0]);
    }

    /**
     * Taps an edge strip of the map at height 320 and waits until a different LevelSelectScreen
     * has replaced the current one, then checks which map is selected.
     */
    void switchMap(float x, int map) throws InterruptedException {
        Object before = Game.game.getScreen();
        device.tap(x, 320);
        assertTrue(device.runUntil(() -> Game.game.getScreen() != before && Game.game.getScreen() instanceof LevelSelectScreen, 20000));
        device.runFor(1200);
        assertEquals(map, state().selectedMap);
    }

    @Test
    public void mapsSwitchSlotsEquipAchievementsAndBack() throws Exception {
        launch();
        // Unlocking stages 1 to 27 opens the path to map 4.
        for (int i = 1; i <= 27; i++) state().levelUnlocked.put(i, true);
        state().selectedLevel = "stage9";
        state().upgradeLevel.put("upgrade", 1);
        state().upgradeLevel.put("clock", 1);
        state().upgradeLevel.put("radar", 1);
        state().upgradesEquipped[1] = "radar";
        startToMap();

        LevelSelectScreen map = (LevelSelectScreen) Game.game.getScreen();
        assertEquals(2, map.upgradeSelectors.size); // the third slot stays locked
        device.runFor(300);
        // The map fills slot 0 with glue and keeps the radar equipped before launch in slot 1; the
        // locked third slot stays empty.
        assertArrayEquals(new String[] {"glue", "radar", ""}, state().upgradesEquipped);
        Actor slot = map.upgradeSelectors.get(1);
        Vector2 p = GdxTestDevice.centre(slot);
        // Dragging slot 1 up by 120 swaps its radar for clock.
        device.drag(p.x, p.y, p.x, p.y + 120);
        device.runFor(800);
        assertArrayEquals(new String[] {"glue", "clock", ""}, state().upgradesEquipped);

        switchMap(955, 2); // right strip, seen with stage 9 selected
        assertNotNull(find("stage10"));
        assertArrayEquals(new String[] {"glue", "clock", ""}, state().upgradesEquipped);
        for (int map2 = 3; map2 <= 4; map2++) {
            // The two leftward drags scroll the map so that the right strip can be tapped again
            // for maps 3 and 4.
            device.drag(800, 320, 100, 320);
            device.drag(800, 320, 100, 320);
            device.runFor(1500);
            switchMap(955, map2);
        }
        // Reaching map 4 earns the explorer achievement.
        assertTrue(state().achieved.get("explorer"));
        switchMap(5, 3); // left strip
        assertNotNull(find("stage18"));

        tapStage(70, 1200); // trophy
        assertTrue(reaches(AchievementsScreen.class));
        device.runFor(1200);
        // Back leads from achievements to the map, and back again to the main menu.
        tapStage(1850, 40);
        assertTrue(reaches(LevelSelectScreen.class));
        device.runFor(1200);
        tapStage(1850, 40);
        assertTrue(reaches(MainMenuScreen.class));
    }
}
