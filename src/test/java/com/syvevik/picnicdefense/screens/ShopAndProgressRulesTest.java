/*
 * Checks the rules for prices, purchases and unlocks by calling GameConfig and GameState directly,
 * without taps; the device is launched only to get a live game. Cash is set to 20000 and then
 * spent step by step, so each cash check depends on the purchases before it. The last part wins
 * stages 1 to 30 in order and compares the queued unlocks and the selected map with a table.
 */
package com.syvevik.picnicdefense.screens;

import static org.junit.Assert.*;

import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameConfig;
import com.syvevik.picnicdefense.GameState;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopAndProgressRulesTest extends JobsTestBase {

    @Test
    public void pricesBuyingSlotsAndUnlockProgression() throws Exception {
        launch();
        GameState s = state();
        GameConfig c = Game.game.gConfig;

        // weapons: next price = prices[level], capped at level 3
        s.addCash(20000 - s.getCash());
        int[] hammer = {200, 2900, 7300};
        for (int level = 0; level < 3; level++) {
            assertEquals(hammer[level], c.getPrice("hammer", GameConfig.Item.class));
            s.buyItem("hammer", GameConfig.Item.class);
        }
        // The three hammer levels cost 200 + 2900 + 7300 = 10400.
        assertEquals(20000 - 10400, s.getCash());
        assertEquals(3, s.getWeaponLevel("hammer"));
        assertFalse(s.canUpgrade("hammer", GameConfig.Item.class));
        assertEquals(0, c.getItemPrice("hammer"));

        // upgrades: next price = prices[level] while level < max
        assertEquals(1200, c.getPrice("airplane", GameConfig.UpgradeItem.class));
        assertEquals(300, c.getUpgradePrice("glue")); // glue starts owned
        s.buyItem("radar", GameConfig.UpgradeItem.class);
        s.buyItem("radar", GameConfig.UpgradeItem.class);
        // Two radar levels take 980 from the 9600 left after the hammer.
        assertEquals(9600 - 980, s.getCash());
        assertFalse(s.canUpgrade("radar"));
        assertEquals(0, c.getUpgradePrice("radar"));
        // At the maximum level the price is 0, with or without an explicit level.
        assertEquals(0, c.getUpgradePrice("radar", 2));

        // slots and passive upgrades
        assertEquals(1, s.getNbOfUpgrades());
        // Buying "upgrade" adds a second slot, and the active upgrades then include radar along
        // with glue.
        s.buyItem("upgrade", GameConfig.UpgradeItem.class);
        assertEquals(2, s.getNbOfUpgrades());
        assertEquals(3, s.getNbFood());
        // Keys are sorted because their order is not part of the rule.
        assertEquals(Arrays.asList("glue", "radar"), sorted(s.getActiveUpgrades()));

        // unlock progression: each first win queues the next stages, boss wins move the map
        int[][] unlocks = {{}, {2}, {3}, {4, 5}, {6}, {6}, {7}, {8}, {9}, {10}, {11}, {12}, {13, 14}, {15}, {15}, {16},
                {17}, {18}, {19}, {20}, {21}, {22, 23}, {24}, {24}, {25}, {26}, {27}, {28}, {29}, {30}, {}};
        // unlocks[id] lists the stages that the first win of stage id queues; index 0 is unused
        // and stage 30 queues none.
        assertFalse(s.isMapUnlocked(2));
        for (int id = 1; id <= 30; id++) {
            // Clearing the queue before each win means only that win's unlocks are compared, and
            // sorting removes any order.
            LevelSelectScreen.levelsToUnlock.clear();
            c.levels[id].onVictory();
            ArrayList<Integer> expected = new ArrayList<>();
            for (int u : unlocks[id]) expected.add(u);
            LevelSelectScreen.levelsToUnlock.sort(null);
            assertEquals("stage " + id, expected, LevelSelectScreen.levelsToUnlock);
            // Marking them unlocked does what the map would do, so later wins count as first wins
            // of open stages.
            for (int u : unlocks[id]) s.levelUnlocked.put(u, true);
            // The map is 1 through stage 8, 2 through 16, 3 through 25 and 4 after that; for
            // example, winning stage 9 moves to map 2.
            assertEquals("map after stage " + id, id < 9 ? 1 : id < 17 ? 2 : id < 26 ? 3 : 4, s.selectedMap);
            if (id == 9) assertTrue(s.isMapUnlocked(2));
        }
        // Winning stage 30 sets the ending flag.
        assertTrue(s.showEnding);
        LevelSelectScreen.levelsToUnlock.clear();
        c.levels[9].onVictory(); // a boss won again moves nothing
        assertTrue(LevelSelectScreen.levelsToUnlock.isEmpty());
        assertEquals(4, s.selectedMap);
    }

    /**
     * Copies a libGDX Array into a sorted ArrayList, so the comparison ignores key order.
     */
    static ArrayList<String> sorted(com.badlogic.gdx.utils.Array<String> keys) {
        ArrayList<String> list = new ArrayList<>();
        for (String k : keys) list.add(k);
        list.sort(null);
        return list;
    }
}
