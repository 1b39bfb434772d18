/*
 * Drives the weapon shop, the upgrade shop and training through taps. Each test launches, goes
 * from the map into a shop with goTo, and dismisses the first visit helper. Refusals are checked
 * first, while cash is too low; then cash is added so that exact purchases can be made. The checks
 * read the shop's labels, the balloon text, the price on each item's plank and the cash, levels
 * and achievements in GameState.
 */
package com.syvevik.picnicdefense.screens;

import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.enemy.Dummy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest extends JobsTestBase {

    static String plank(String item) {
        // The "cash" label inside an item's group shows its next price, or "Bought all".
        return ((Label) ((Group) find(item)).findActor("cash")).getText().toString();
    }

    /** The filled squares of a bar: round(18 x value / max). */
    static void assertFilled(int expected, BaseShop.DiscreteBar bar) {
        // Counts the squares drawn with the bar's filled drawable; for example, a value of 15 out
        // of 30 gives round(9.0) = 9.
        int filled = 0;
        for (Image square : bar.bars) if (square.getDrawable() == bar.filled) filled++;
        assertEquals(expected, filled);
    }

    @Test
    public void weaponShopBuysRefusesAndTrains() throws Exception {
        launch();
        startToMap();
        goTo("shop", ShopScreen.class);
        assertEquals(1, state().shopEnter);
        device.tap(device.button("OK")); // first visit helper
        device.runFor(300);
        ShopScreen shop = (ShopScreen) Game.game.getScreen();

        device.tap(find("hammer"));
        device.runFor(200);
        assertEquals("A solid hammer. Bonk!", balloon());
        assertEquals("$200", shop.itemPrice.getText().toString());
        // The attack bar's maximum is 30; a bar with value 0 shows no filled squares.
        assertFilled(Math.round(18 * shop.attackBar.getValue() / 30), shop.attackBar);
        assertFilled(0, new BaseShop.DiscreteBar(30, 0));
        // 100 in cash is less than the $200 price, so the purchase is refused.
        device.tap(device.button("Buy"));
        device.runFor(200);
        assertEquals("Not enough money.", balloon());
        // Viewing level 3 while owning none: the purchase is refused because level 2 is missing.
        device.tap(shop.itemIconList[2]);
        device.runFor(200);
        assertEquals("3", shop.itemLevel.getText().toString());
        assertEquals("$7300", shop.itemPrice.getText().toString());
        device.tap(device.button("Buy"));
        device.runFor(200);
        assertEquals("Buy the previous level first.", balloon());
        device.tap(find("hand"));
        device.runFor(200);
        // The hand's first level is already owned.
        device.tap(shop.itemIconList[0]);
        device.tap(device.button("Buy"));
        device.runFor(200);
        assertEquals("You already have that.", balloon());

        // 100 + 150 = 250, and the $200 purchase leaves 50.
        state().addCash(150);
        device.tap(find("hammer"));
        device.runFor(200);
        device.tap(device.button("Buy"));
        device.runFor(200);
        assertEquals(50, state().getCash());
        assertEquals(1, state().getWeaponLevel("hammer"));
        assertEquals("$2900", plank("hammer"));
        assertEquals("2", shop.itemLevel.getText().toString());
        // The purchase is logged as a buy-weapon event for the hammer.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("action=hammer") && l.msg.contains("buy-weapon")));

        // training with the viewed level 2 (index 1) of the hammer, though level 1 is owned
        device.tap(device.button("Test"));
        // Test trains with the viewed level, index 1, not the owned level 1.
        assertTrue(reaches(TrainingScreen.class));
        device.runFor(1500);
        assertEquals("hammer", state().getTrainingWeapon().getName());
        assertEquals(1, state().getTrainingWeapon().getLevel());
        // The hint is the last child of the GUI group, and its third child holds the text.
        Group hint = (Group) LevelScreen.guiGroup.getChildren().peek();
        assertEquals("Tap to smash an enemy.", ((Label) hint.getChild(2)).getText().toString().replaceAll("\\s+", " ").trim());
        float shownX = hint.getX();
        // held past the 0.75 s unlock: attacks are unlocked again after the release
        device.press(hint, 1000);
        device.runFor(1200);
        // After the release the hint has slid about 1700 units to the left.
        assertEquals(shownX - 1700, hint.getX(), 1);
        Dummy dummy = null;
        for (Actor a : LevelScreen.foreground.getChildren()) {
            if (a instanceof Dummy) dummy = (Dummy) a;
        }
        device.tap(dummy);
        device.runFor(600);
        // The tap on the dummy lowers its life bar below 50.
        assertTrue(dummy.getLifeBar().getValue() < 50);
        tapStage(60, 450); // the edge of the hidden hint: it slides back
        device.runFor(1200);
        assertEquals(shownX, hint.getX(), 1);

        tapStage(1850, 40); // back
        assertTrue(reaches(ShopScreen.class));
        // Leaving training resets the training weapon's level to 0.
        assertEquals(0, state().getTrainingWeapon().getLevel());
        device.runFor(1200);
        // Inside the shops, back sits at x 1800 in stage coordinates.
        tapStage(1800, 40); // back
        assertTrue(reaches(LevelSelectScreen.class));
    }

    @Test
    public void theLastWeaponBoughtIsAnnouncedInTheShop() throws Exception {
        launch();
        // Every weapon is owned except the hammer; buying it for 200 completes the set.
        for (String w : state().weaponLevel.keys().toArray()) state().weaponLevel.put(w, 1);
        state().weaponLevel.put("hammer", 0);
        state().addCash(200);
        startToMap();
        goTo("shop", ShopScreen.class);
        device.tap(device.button("OK")); // first visit helper
        device.tap(find("hammer"));
        device.tap(device.button("Buy"));
        device.runFor(500);
        assertTrue(state().achieved.get("oneofeachweapon"));
        // The achievement is also announced with a label in the shop.
        assertNotNull(device.label("Achievement unlocked!"));
    }

    @Test
    public void upgradeShopBuysRefusesAndShowsAFullyBoughtUpgrade() throws Exception {
        launch();
        startToMap();
        goTo("upgrade", UpgradeShopScreen.class);
        device.tap(device.button("OK")); // first visit helper
        device.runFor(300);
        UpgradeShopScreen shop = (UpgradeShopScreen) Game.game.getScreen();
        // The upgrade shop opens on clock at level button 0: $500, costing 18 energy.
        assertEquals("$500", shop.itemPrice.getText().toString()); // clock, level button 0
        assertEquals("18", shop.energyCost.getText().toString());

        device.tap(find("drone"));
        device.runFor(200);
        assertEquals("Passive", shop.energyCost.getText().toString());
        device.tap(device.button("Buy"));
        device.runFor(200);
        // The drone is passive and costs all 100 in cash; its plank then shows $500 for the next
        // level.
        assertEquals(0, state().getCash());
        assertEquals(1, com.syvevik.picnicdefense.GameState.getUpgradeLevel("drone"));
        assertEquals("$500", plank("drone"));
        device.tap(find("glue"));
        device.runFor(200);
        // Glue starts owned, so its first level is refused and its third needs the second.
        device.tap(shop.itemIconList[0]);
        device.tap(device.button("Buy"));
        device.runFor(200);
        assertEquals("You already have that.", balloon());
        device.tap(shop.itemIconList[2]);
        device.tap(device.button("Buy"));
        device.runFor(200);
        assertEquals("Buy the previous level first.", balloon());
        device.tap(find("airplane"));
        device.runFor(200);
        device.tap(device.button("Buy"));
        device.runFor(200);
        assertEquals("Not enough money.", balloon());

        // 980 buys both radar levels, leaving 0.
        state().addCash(980);
        device.tap(find("radar"));
        device.runFor(200);
        device.tap(device.button("Buy"));
        device.tap(device.button("Buy"));
        device.runFor(200);
        assertEquals(0, state().getCash());
        assertEquals("Bought all", plank("radar"));
        // A fully bought upgrade shows its last level: $700, so the first level cost 280.
        device.tap(find("radar")); // fully bought: the last level is shown
        device.runFor(200);
        assertEquals("$700", shop.itemPrice.getText().toString());
        assertEquals("8", shop.energyCost.getText().toString());
        device.tap(device.button("Buy"));
        device.runFor(200);
        assertEquals("You already have that.", balloon());

        tapStage(1800, 40); // back
        assertTrue(reaches(LevelSelectScreen.class));
    }
}
