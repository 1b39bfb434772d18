/*
 * Drives stage 1 through the real game loop on a Robolectric device. Each test starts from the
 * menu through startStage1, which applies a GameState setup before the Start tap, then plays by
 * tapping actors and stage points while frames run over wall time. Assertions read static
 * LevelScreen fields such as foreground, guiGroup, energyValue, levelEnded and isGamePaused,
 * together with the game state, so they only hold while LevelScreen is the current screen. Helpers
 * find actors by label text, atlas region or type, spawn enemies straight into the level and count
 * actors by class. Timed waits let animations, reloads and upgrade durations finish before each
 * check.
 */
package com.syvevik.picnicdefense.screens;

import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameState;
import com.syvevik.picnicdefense.enemy.AnimatedActor;
import com.syvevik.picnicdefense.enemy.Ant;
import com.syvevik.picnicdefense.enemy.Butterfly;
import com.syvevik.picnicdefense.enemy.Drone;
import com.syvevik.picnicdefense.enemy.Dummy;
import com.syvevik.picnicdefense.enemy.Enemy;
import com.syvevik.picnicdefense.enemy.Frog;
import com.syvevik.picnicdefense.enemy.Snowman;
import com.syvevik.picnicdefense.food.Food;
import com.syvevik.picnicdefense.upgrades.Decoy;
import com.syvevik.picnicdefense.upgrades.Glue;
import com.syvevik.picnicdefense.upgrades.Upgrade;
import com.syvevik.picnicdefense.valuable.Diamond;
import com.syvevik.picnicdefense.valuable.Ruby;
import com.syvevik.picnicdefense.valuable.Treasure;
import com.syvevik.picnicdefense.valuable.Valuable;
import com.syvevik.picnicdefense.weapons.WeaponIcon;
import java.lang.reflect.Proxy;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Stage 1 played from the start: the map's Go button, then taps on the real level screen. */
@RunWith(RobolectricTestRunner.class)
public class StageTest extends JobsTestBase {
    /** Main menu -> Continue -> map (stage 1 preselected) -> Go. */
    private void startStage1(Consumer<GameState> setup) throws Exception {
        // The tutorial flag and the setup are applied after the menu has had 1.5 s to come up but
        // before Start is tapped, so the level is built with them in place.
        launch();
        device.runFor(1500);
        state().showTutorial = false;
        setup.accept(state());
        device.tap(device.button("Start"));
        // The Go image only counts once it is visible; the wait gives up after 15 s of frames and
        // fails the test.
        assertTrue(device.runUntil(() -> device.image("go-btn") != null, 15000));
        device.runFor(1000);
        device.tap(device.image("go-btn"));
        // Waiting for foreground as well as the screen type matters because every helper below
        // reads LevelScreen.foreground and would throw on null.
        assertTrue(device.runUntil(() -> Game.game.getScreen() instanceof LevelScreen && LevelScreen.foreground != null, 10000));
        device.runFor(500);
    }

    /**
     * Matches the text exactly, without trimming, so the leading or trailing spaces in strings
     * like " $" or the tip text must be part of the argument.
     */
    private Label label(String text) {
        return (Label) device.find(a -> a instanceof Label && ((Label) a).getText().toString().equals(text));
    }

    /**
     * The pause button has no label, so it is found by its imageUp drawable, compared by
     * reference; it only matches if the asset manager returns the same drawable object the button
     * was built with.
     */
    private void tapPauseButton() {
        device.tap(device.find(a -> a instanceof ImageTextButton
                && ((ImageTextButton) a).getStyle().imageUp == Game.getAssetsManager().getTextureRegionDrawable("pause-btn")));
    }

    private static int count(Class<?> type) {
        return LevelScreen.numberOfObjectInGroup(LevelScreen.foreground, type);
    }

    private Enemy spawn(Class<?> type, float x, float y) {
        // Level 1 is passed for every spawned enemy, so the hit counts asserted later are for that
        // level.
        Enemy enemy = LevelScreen.createEnemy(type, 1);
        enemy.setPosition(x, y);
        return enemy;
    }

    /** Atlas region names of the images under the actor that start with prefix, in drawing order. */
    private static java.util.List<String> regions(Actor actor, String prefix) {
        // Walks depth first: an actor's own image comes before its children's, which matches
        // drawing order inside a group.
        java.util.List<String> names = new java.util.ArrayList<>();
        if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable) {
            TextureRegion region = ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion();
            if (region instanceof AtlasRegion && ((AtlasRegion) region).name.startsWith(prefix)) names.add(((AtlasRegion) region).name);
        }
        if (actor instanceof Group) for (Actor child : ((Group) actor).getChildren()) names.addAll(regions(child, prefix));
        return names;
    }

    @Test
    public void stage1WonByTappingShowsStatsPaysBonusAndUnlocksStage2() throws Exception {
        startStage1(s -> {});
        long start = System.currentTimeMillis();
        // Plays for at most 100 s of wall time. Each round picks one target and taps it, then runs
        // 450 ms so taps don't land during a reload.
        while (!LevelScreen.levelEnded && System.currentTimeMillis() - start < 100000) {
            Actor target = null;
            for (Actor a : LevelScreen.foreground.getChildren()) {
                // A catchable valuable always wins over an enemy; with several, the last in child
                // order is kept because this loop keeps overwriting.
                if (a instanceof Valuable && ((Valuable) a).isCatchable()) target = a;
            }
            for (Actor a : LevelScreen.foreground.getChildren()) {
                // Enemies are only chosen while no target is set, so the first match wins.
                // Butterflies are skipped so they can be spared, and actors near the edges are
                // skipped, since x must lie between 50 and 1800 and y between 50 and 1200.
                if (target == null && a instanceof Enemy && !((Enemy) a).isDead() && !(a instanceof Butterfly)
                        && a.getX() > 50 && a.getX() < 1800 && a.getY() > 50 && a.getY() < 1200) target = a;
            }
            if (target != null) device.tap(target);
            device.runFor(450);
        }
        assertTrue(LevelScreen.levelEnded);
        // All three foods still being on the foreground means none were carried off.
        assertEquals(3, count(Food.class));
        int collected = state().getCurrentStats().getTotalValueCollected();
        assertTrue(collected >= 23);
        // Before the end screen the cash is the starting 100 plus exactly what was caught; the
        // bonus is not paid yet.
        assertEquals(100 + collected, state().getCash());

        // Gives the end window 12.5 s to animate in before its labels and stars are looked up.
        device.runFor(12500);
        assertNotNull(label("Victory!"));
        String[] stars = state().getCurrentStats().getStars();
        // A spared butterfly adds 0.75 to the score, so a perfect run scores 3 with it and 2.25
        // without.
        assertEquals((LevelScreen.butterflyKilled ? 2.25f : 3f), state().getCurrentStats().getScore(), 0.001f);
        Actor window = LevelScreen.performanceGroup.findActor("endWindow");
        // The star images drawn in the end window must match getStars in order, for example
        // "star3,star3,star3".
        assertEquals(String.join(",", stars), String.join(",", regions(window, "star")));
        // Butterfly Saver 25 % (if spared), Chef 5 % (all food saved), map 1 5 %.
        int percent = (LevelScreen.butterflyKilled ? 0 : 25) + 5 + 5;
        // With the butterfly spared the percent is 35, so 30 collected shows "$ 40", because 30 ×
        // 1.35 = 40.5 is truncated.
        assertNotNull(label("$ " + (int) (collected * (1 + percent / 100f))));
        // The bonus is truncated on its own: 30 × 35 = 1050, and 1050 / 100 = 10.5 becomes 10, so
        // the cash becomes 100 + 30 + 10 = 140.
        assertEquals(100 + collected + (int) (collected * percent / 100f), state().getCash());
        assertNotNull(label(" $" + state().getCurrentStats().coinValueCollected));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("mission complete")));

        // Tapping anywhere on the end window leaves the level.
        device.tap(window);
        assertTrue(device.reaches(LevelSelectScreen.class, 8000));
        device.runFor(500);
        assertTrue(state().isLevelUnlocked(2));
        // The run's stats object itself is stored as stage 1's result.
        assertSame(state().getCurrentStats(), state().levelStats.get(1));
        // The whole state was written to the "picnic" preferences under "state"; a length above
        // one shows more than an empty value was saved.
        String saved = Gdx.app.getPreferences("picnic").getString("state");
        assertTrue(saved.length() > 1);
    }

    @Test
    public void weaponWheelPauseMenuDefeatRetryAndGiveUp() throws Exception {
        // Owning the hammer at level 1 puts it on the weapon wheel.
        startStage1(s -> s.weaponLevel.put("hammer", 1));
        Actor icon = LevelScreen.guiGroup.findActor("selectedWeaponIcon");
        // Tapping the selected-weapon icon opens the wheel, and the game stays paused until a
        // weapon is picked.
        device.tap(icon);
        device.runFor(1000);
        assertTrue(LevelScreen.isGamePaused);
        device.tap(device.find(a -> a instanceof WeaponIcon && "hammer".equals(((WeaponIcon) a).getWeaponParent())));
        device.runFor(1200);
        assertEquals("hammer", state().selectedWeapon);
        assertTrue(LevelScreen.weaponWasSelected.contains("hammer"));
        assertFalse(LevelScreen.isGamePaused);

        tapPauseButton();
        device.runFor(300);
        Actor menu = LevelScreen.guiGroup.findActor("gameMenu");
        assertTrue(menu.isVisible() && LevelScreen.isGamePaused);
        device.tap(device.button("Resume"));
        device.runFor(300);
        // Resume must both hide the menu and unpause; either one alone fails this check.
        assertFalse(menu.isVisible() || LevelScreen.isGamePaused);

        // No taps: the ants carry all three foods away.
        assertTrue(device.runUntil(() -> LevelScreen.levelEnded, 60000));
        assertEquals(0, count(Food.class));
        assertNotNull(label("Defeat!"));
        device.runFor(5500);
        assertNotNull(label("Tip: buy better weapons in the shop. "));
        // A defeat stores no result for stage 1.
        assertNull(state().levelStats.get(1));
        device.tap(device.find(a -> a instanceof TextButton && a.isDescendantOf(LevelScreen.performanceGroup)
                && ((TextButton) a).getText().toString().equals("Retry")));
        // Retry rebuilds the level, so levelEnded clears and all three foods are back within 5 s.
        assertTrue(device.runUntil(() -> !LevelScreen.levelEnded && LevelScreen.foreground != null && count(Food.class) == 3, 5000));
        device.runFor(500);

        tapPauseButton();
        device.runFor(300);
        device.tap(device.button("Back to map"));
        assertTrue(device.reaches(LevelSelectScreen.class, 8000));
        // Leaving through Back to map counts as one quit and leaves stage 2 locked.
        assertEquals(1, state().quits);
        assertFalse(state().isLevelUnlocked(2));
    }

    /** Taps the upgrade button of a slot: its energy cost is taken (pickups by the drone may add energy before). */
    private void use(int slot, int cost) {
        // Energy is read just before the tap, so the exact cost is asserted even if the drone has
        // added energy earlier.
        int energy = LevelScreen.energyValue;
        device.tap(LevelScreen.guiGroup.findActor("upgrade" + slot));
        assertEquals(energy - cost, LevelScreen.energyValue);
    }

    @Test
    public void eachUpgradeUsedFromItsButtonAndTheDroneHelps() throws Exception {
        startStage1(s -> {
            // Seven upgrades are owned, but only the equipped ones get buttons, and their order
            // fixes slots 0 to 2 used below.
            for (String u : new String[] {"glue", "clock", "fan", "airplane", "radar", "decoy", "drone"}) s.upgradeLevel.put(u, 1);
            s.upgradeLevel.put("upgrade", 2);
        });
        assertEquals("glue,clock,fan", String.join(",", state().upgradesEquipped));
        // Owning the drone puts exactly one Drone actor in the level.
        assertEquals(1, count(Drone.class));
        // 10 energy at the start: glue costs 12, so nothing happens.
        device.tap(LevelScreen.guiGroup.findActor("upgrade0"));
        // The tap leaves the 10 starting energy untouched and records no glue use.
        assertEquals(10, LevelScreen.energyValue);
        assertEquals(0, state().glueUses);
        device.runFor(2500);

        // 100 energy covers glue, clock and fan together: 12 + 18 + 24 = 54.
        LevelScreen.addEnergy(90);
        use(0, 12);
        // Upgrade.upgradeIsActive is static and is waited on to clear before the next upgrade is
        // used.
        assertTrue(device.runUntil(() -> !Upgrade.upgradeIsActive, 5000));
        assertEquals(1, state().glueUses);
        assertEquals(2, Glue.glueFocuses.size);
        use(1, 18);
        device.runFor(300);
        // During the clock upgrade the level runs at half speed.
        assertEquals(0.5f, LevelScreen.timeMultiplier, 0);
        assertTrue(device.runUntil(() -> !Upgrade.upgradeIsActive, 8000));
        Enemy ant = spawn(Ant.class, 1300, 640);
        use(2, 24);
        device.runFor(1500);
        // The ant is spawned just before the fan, so any move to the right comes from the fan.
        assertTrue(ant.getX() > 1300);
        assertTrue(device.runUntil(() -> !Upgrade.upgradeIsActive, 8000));

        // Retry from the pause menu with the other three upgrades equipped.
        state().upgradesEquipped = new String[] {"airplane", "decoy", "radar"};
        tapPauseButton();
        device.runFor(300);
        device.tap(device.button("Retry"));
        // Retry restores the starting 10 energy, and the wait also ensures the new slot buttons
        // exist before they are tapped.
        assertTrue(device.runUntil(() -> LevelScreen.energyValue == 10 && LevelScreen.guiGroup.findActor("upgrade0") != null, 5000));
        device.runFor(500);
        LevelScreen.addEnergy(90);
        ant = spawn(Frog.class, 900, 640);
        use(0, 28);
        final Enemy frog = ant;
        // A frog starts with 4 life, as the hand test below shows, so any airplane damage brings
        // it under 4.
        assertTrue(device.runUntil(() -> frog.getLifeBar().getValue() < 4, 5000));
        assertTrue(device.runUntil(() -> !Upgrade.upgradeIsActive, 5000));
        assertEquals(1, state().airplaneUses);
        use(1, 25);
        assertEquals(1, count(Decoy.DecoyFood.class));
        assertEquals(1, state().decoyUses);
        device.runFor(300);
        use(2, 8);
        assertEquals(1, state().radarUses);
        device.runFor(300);
        // An empty prefix matches every atlas image, so this counts all images in the
        // active-upgrades table.
        assertEquals(1, regions(LevelScreen.activeUpgradesTable, "").size());
    }

    @Test
    public void energyGunHitsEveryEnemyInItsSplashRadiusAfterTheFlight() throws Exception {
        startStage1(s -> s.weaponLevel.put("energyGun", 2));
        Game.game.setSelectedWeapon("energyGun");
        // The new weapon reloads for 2 s before it can fire.
        device.runFor(2000); // reloading
        Enemy near = spawn(Frog.class, 900, 900);
        Enemy far = spawn(Frog.class, 100, 100);
        device.frame();
        // The shot lands 300 to the right of the near frog. The far frog, at (100, 100), lies well
        // outside the splash.
        tapStage(near.getCenterX() + 300, near.getCenterY());
        // Checked right after the tap: the energy is already spent while the near frog is still
        // alive, so the damage comes only after the flight.
        assertEquals(2, LevelScreen.energyValue);
        assertFalse(near.isDead());
        assertTrue(device.runUntil(near::isDead, 2000));
        assertFalse(far.isDead());
        // The kill is credited to energyGun in the per-weapon statistics.
        assertEquals(1, (int) state().getCurrentStats().getEnemiesKilledByWeapon().get("energyGun"));
    }

    @Test
    public void damageHealthCombosGemValuesScoreStarsBestResultAndUnlocks() throws Exception {
        startStage1(s -> s.weaponLevel.put("hammer", 1));
        // Hand level 1 does 1 damage; a second tap during its 0.4 s reload does nothing.
        Enemy frog = spawn(Frog.class, 400, 900);
        // Waits 600 ms so the hand has finished any reload before the first tap.
        device.runFor(600);
        device.tap(frog);
        device.tap(frog);
        device.runFor(100);
        // The frog starts with 4 life, one hand hit takes it to 3, and the second tap falls within
        // the 0.4 s reload.
        assertEquals(3, frog.getLifeBar().getValue(), 0);
        // Once 500 ms pass the reload is over, so the next tap hits again and leaves 2.
        device.runFor(500);
        device.tap(frog);
        device.runFor(100);
        assertEquals(2, frog.getLifeBar().getValue(), 0);
        frog.remove();

        // Hammer: two ants in one blow drop a ruby worth stage id x 1, three a diamond worth 2; caught, they pay cash.
        Game.game.setSelectedWeapon("hammer");
        for (int n = 2; n <= 3; n++) {
            device.runFor(700);
            Enemy first = spawn(Ant.class, 900, 600);
            // The extra ants are stacked on the first one so a single hammer blow reaches all n.
            for (int k = 1; k < n; k++) spawn(Ant.class, 900, 600).setPosition(first.getX(), first.getY());
            device.frame();
            device.tap(first);
            // A blow that hits n ants at once records a best combo of n.
            assertEquals(n, state().getCurrentStats().getBestCombo());
            assertNotNull(label(n + "x Combo!"));
            Class<?> type = n == 2 ? Ruby.class : Diamond.class;
            Valuable gem = (Valuable) device.find(type::isInstance);
            assertEquals(n == 2 ? 1 : 2, gem.getValue());
            device.runFor(1200);
            // Every valuable is removed, the gem included, then the gem alone is added back on
            // top, so the tap catches only it and the cash check counts just its value.
            for (Actor v : LevelScreen.foreground.getChildren()) if (v instanceof Valuable) v.remove();
            LevelScreen.foreground.addActor(gem);
            device.tap(gem);
            // Starting cash 100 plus everything caught: each gem's value is paid as cash when it
            // is caught.
            assertEquals(100, state().getCash() - state().getCurrentStats().getTotalValueCollected());
        }
        assertEquals(1, state().getCurrentStats().rubyValueCollected);
        assertEquals(2, state().getCurrentStats().diamondValueCollected);

        // Score = saved/total x 1.25 + distance sum/total + 0.75 for a spared butterfly; stars per slot.
        float[][] runs = {{4, 4, 4, 1}, {4, 4, 3, 1}, {4, 2, 2, 0}, {4, 0, 2, 0}};
        // Second run: 4/4 × 1.25 = 1.25, plus 3/4 = 0.75, plus 0.75 for the butterfly, gives 2.75.
        // Third run: 2/4 × 1.25 = 0.625 plus 2/4 = 0.5 gives 1.125.
        String[] expected = {"3.0 star3,star3,star3", "2.75 star3,star3,star2", "1.125 star3,star1,star1", "0.5 star2,star1,star1"};
        LevelStats best = null;
        for (int r = 0; r < runs.length; r++) {
            LevelStats stats = new LevelStats();
            stats.setTotalNbFood((int) runs[r][0]);
            stats.setSavedFood((int) runs[r][1]);
            stats.setSumDistanceFactor(runs[r][2]);
            stats.setButterflyLeftAlive(runs[r][3] > 0);
            assertEquals(expected[r], stats.getScore() + " " + String.join(",", stats.getStars()));
            // Only the best run is kept.
            state().currentLevelStat = stats;
            state().saveCurrentStats();
            if (r == 0) best = stats;
            // The first run's 3.0 is never beaten, so the same object stays stored after each
            // later, lower run is saved.
            assertSame(best, state().levelStats.get(1));
        }

        // Unlocks queued by wins of stages 3 and 9 (map 2 opens) are applied on the map.
        Game.game.gConfig.levels[3].onVictory();
        Game.game.gConfig.levels[9].onVictory();
        tapPauseButton();
        device.runFor(300);
        device.tap(device.button("Back to map"));
        assertTrue(device.reaches(LevelSelectScreen.class, 8000));
        device.runFor(500);
        assertTrue(state().isLevelUnlocked(4) && state().isLevelUnlocked(5) && state().isLevelUnlocked(10));
        assertFalse(state().isLevelUnlocked(6));
        assertEquals(2, state().selectedMap);
    }

    /** Counts its decisions, to show when its think task runs. */
    public static class CountingAnt extends Ant {
        /**
         * Incremented on each think call and read directly by the test.
         */
        int thinks;

        public CountingAnt(float x, float y, int level) {
            super(x, y, level);
        }

        @Override
        protected void think() {
            thinks++;
            super.think();
        }
    }

    @Test
    public void enemiesStopThinkingWhenDeadBossesPayEachTimeAndAnimationsRun() throws Exception {
        startStage1(s -> {});
        CountingAnt ant = (CountingAnt) spawn(CountingAnt.class, 900, 600);
        device.runFor(1600);
        // At least two thinks in 1.6 s show the think task repeats.
        assertTrue(ant.thinks >= 2);
        ant.die();
        // Waits 800 ms after dying so a think already scheduled can run before the count is taken.
        device.runFor(800);
        int thinks = ant.thinks;
        device.runFor(1600);
        assertEquals(thinks, ant.thinks);

        // Every snowman drops its treasure, not only the first of the run.
        for (int n = 1; n <= 2; n++) {
            // The treasure count rises by one per snowman, which shows every death drops a
            // treasure.
            spawn(Snowman.class, 900, 600).die();
            assertEquals(n, count(Treasure.class));
        }

        AnimatedActor actor = new AnimatedActor("");
        actor.addAnimation("walk", "enemies/ant_right");
        actor.setAnimation("walk");
        LevelScreen.foreground.addActor(actor);
        TextureRegion[] drawn = new TextureRegion[1];
        // The proxy Batch returns null for every call and records the last TextureRegion passed as
        // a first argument, so the frame drawn can be compared without a GPU.
        Batch batch = (Batch) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {Batch.class}, (proxy, method, args) -> {
                    if (args != null && args.length > 0 && args[0] instanceof TextureRegion) drawn[0] = (TextureRegion) args[0];
                    return null;
                });
        actor.draw(batch, 1);
        TextureRegion first = drawn[0];
        device.runFor(150);
        actor.draw(batch, 1);
        // After 150 ms the animation draws a different region, so it advances with time.
        assertNotSame(first, drawn[0]);

        // An empty weapon slot takes a weapon image later.
        WeaponIcon empty = new WeaponIcon(new Vector2(280, 280), null, "radialFrame");
        TextureRegionDrawable hammer = Game.getAssetsManager().getTextureRegionDrawable("hammerIcon1");
        empty.setWeaponImg(hammer);
        assertSame(hammer, empty.getWeaponDrawable());
    }

    @Test
    public void aFallingBombExplodesOnItsCrosshairAndTheKatanaFreesItsTrail() throws Exception {
        startStage1(s -> {
            s.weaponLevel.put("bomb", 3);
            s.weaponLevel.put("katana", 1);
        });
        Game.game.setSelectedWeapon("bomb");
        // The bomb reloads for 2 s before it can be dropped.
        device.runFor(2000); // reloading
        Enemy dummy = spawn(Dummy.class, 900, 300);
        device.frame();
        // 400 below the crosshair, inside the 430 splash radius of level 3
        tapStage(dummy.getCenterX(), dummy.getCenterY() + 400);
        // Gives the bomb 2.5 s to fall and explode before the dummy's life is read.
        device.runFor(2500);
        assertTrue(dummy.getLifeBar().getValue() < 50);

        Game.game.setSelectedWeapon("katana");
        device.runFor(1000);
        Vector2 from = AbstractScreen.stage.stageToScreenCoordinates(new Vector2(500, 500));
        Vector2 to = AbstractScreen.stage.stageToScreenCoordinates(new Vector2(1400, 700));
        device.drag(from.x, from.y, to.x, to.y);
        device.runFor(1500); // the first swipe also makes Debug's shape renderer, once
        // Counted only after the first swipe, since that swipe creates the one-time shape
        // renderer; a second equal swipe must then leave the mesh count unchanged.
        int meshes = managedMeshes();
        device.drag(from.x, from.y, to.x, to.y);
        device.runFor(1500);
        assertEquals(meshes, managedMeshes());
    }

    private static int managedMeshes() {
        // one count per application that made meshes
        Matcher m = Pattern.compile("\\d+").matcher(Mesh.getManagedStatus());
        int sum = 0;
        while (m.find()) sum += Integer.parseInt(m.group());
        return sum;
    }
}
