/*
 * Shows the level-selection map for the current map: a tiled background inside a scroll pane, with
 * shop markers, stage markers, locks, stars and bouncing arrows all placed on one large group,
 * plus an overlay of upgrade slots, cash and buttons. show builds everything in a fixed order,
 * then restores the saved selection or scrolls to initialX, and finally plays unlock animations
 * for the ids queued in levelsToUnlock. Tapping a marker goes through ClickInfo to selectLevel,
 * which scales markers, centres the scroll on the stage and pops up go/exit buttons and an info
 * window; deselect reverses this. Edge strips switch maps by changing the game state's selectedMap
 * and recreating this screen. Each UpgradeSelector snaps to an icon, equips it, and hides it from
 * the other selectors through the shared upgradeSelectors list.
 */
package com.syvevik.picnicdefense.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameConfig;
import com.syvevik.picnicdefense.level.StageConfig;
import com.syvevik.picnicdefense.map.MapInfo;
import com.syvevik.picnicdefense.map.ShopInfo;
import com.syvevik.picnicdefense.map.StagesInfo;
import com.syvevik.picnicdefense.map.UpgradeShopInfo;
import com.syvevik.picnicdefense.upgrades.Upgrade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import utils.Debug;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.touchable;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

public class LevelSelectScreen extends AbstractScreen {

    /**
     * The background is a grid of MAP_ROWS by MAP_COLUMNS tiles, each MAP_RES pixels square, so
     * the map group is 18 * 254 = 4572 by 5 * 254 = 1270 pixels.
     */
    final static int MAP_ROWS = 5;
    final static int MAP_COLUMNS = 18;
    final static int MAP_RES = 254;
    /**
     * Offset of the upgrade shop marker from the shop marker of the same map.
     */
    private static final float upgradeOffsetX = 260f;
    private static final float upgradeOffsetY = 15f;
    /**
     * Shop marker positions indexed by selectedMap - 1, so the four entries cover maps 1 to 4.
     */
    private static final float[] shopX = {505, 843, 976, 620};
    private static final float[] shopY = {710, 456, 810, 920};
    /**
     * Public, static queue of level ids; unlockLevels consumes it on the next show and then clears
     * it.
     */
    public static ArrayList<Integer> levelsToUnlock = new ArrayList<Integer>();
    /**
     * Scroll position used by show when no saved stage is found; the map-changer listeners set it
     * before recreating the screen, so it is static to survive into the new instance.
     */
    static float initialX = 0;
    /**
     * Static, so the selection is shared across screen instances; null means nothing is selected,
     * which deselect relies on to skip its animations.
     */
    private static MapInfo selectedStage = null;
    /**
     * Filled by the selected MapInfo through putInfoWindowContent and shown inside
     * stageInfoWindowGroup; it must exist before createStageInfoWindowGroup runs.
     */
    Table selectedStageContentTable;
    /**
     * Go/exit buttons shown around the selected stage
     */
    private Group stageOptionsGroup;
    /**
     * Contains the pop up showing level description
     */
    private Group stageInfoWindowGroup;
    /**
     * Wraps levelsGroup; selectLevel, show and the smooth-scrolling toggles all drive it.
     */
    private ScrollPane scrollPane;
    // this is the group that covers the entire map
    private Group levelsGroup;
    // atlas regions of the map tiles
    private Array<TextureAtlas.AtlasRegion> mapParts;
    // this is a group for each small part of the screenMapImage
    private Group[] levelGroupParts;
    /**
     * One entry per unlocked upgrade slot, added in slot order by show, so the entry at position i
     * is the selector for slot i.
     */
    Array<UpgradeSelector> upgradeSelectors = new Array<UpgradeSelector>();

    public LevelSelectScreen(Game game) {

        super(game);
        // The atlas list is fixed at construction from selectedMap, which is why the map changers
        // update selectedMap before creating a new instance of this screen.
        atlasDependency = new String[]{"map-atlas/pages-info.atlas", "map" + Game.getGame().getGameState().selectedMap + "-atlas/pages-info.atlas"};

    }

    private void createLevels() {
        // Shop, upgrade shop and stage markers are all added to levelsGroup, so they scroll with
        // the map and can be found by name.
        int selectedMap = Game.getGame().getGameState().selectedMap;

        ShopInfo shopInfo = new ShopInfo(shopX[selectedMap - 1], shopY[selectedMap - 1], new ClickInfo());
        // Naming the shop after its label lets show find it again through the saved selectedLevel
        // name.
        shopInfo.setName(shopInfo.getLabel());
        levelsGroup.addActor(shopInfo);

        UpgradeShopInfo upgradeShopInfo = new UpgradeShopInfo(shopX[selectedMap - 1] + upgradeOffsetX, shopY[selectedMap - 1] + upgradeOffsetY, new ClickInfo());
        upgradeShopInfo.setName(upgradeShopInfo.getLabel());
        levelsGroup.addActor(upgradeShopInfo);

        TextureRegionDrawable lock = Game.getAssetsManager().getTextureRegionDrawable("lock");
        // Index 0 of the levels array is never shown here; only levels whose mapId equals the
        // selected map and that opt in to the level screen are placed.
        for (int i = 1; i < Game.getGame().gConfig.levels.length; i++) {
            StageConfig level = (StageConfig) Game.getGame().gConfig.levels[i];
            if (level.mapId != selectedMap) {
                continue;
            }

            // skip levels hidden from the level screen
            if (!level.doShowInLevelScreen()) {
                continue;
            }

            // normal level
            StagesInfo stageInfo = new StagesInfo(level.x, level.y, i, new ClickInfo());
            stageInfo.setOrigin(stageInfo.getWidth() / 2, stageInfo.getHeight() / 2);
            levelsGroup.addActor(stageInfo);

            // Locked stages are tinted grey and get a lock image named "lock" + id, which
            // unlockLevels later finds by that name to animate it away.
            if (!stageInfo.isUnlocked()) {
                Image lockImg = new Image(lock);
                lockImg.setSize(75, 75);
                lockImg.setColor(0.7f, 0.7f, 0.7f, 1);
                lockImg.setName("lock" + i);
                // The lock sits a third of the marker width to the right of the level position.
                lockImg.setPosition(level.x + stageInfo.getWidth() / 3, level.y);

                levelsGroup.addActor(lockImg);
                stageInfo.setColor(0.7f, 0.7f, 0.7f, 1);
            } else {
                // add stars
                if (Game.getGame().getGameState().levelCompleted(i)) {

                    ArrayList<Image> stars = new ArrayList<Image>();

                    for (String desc : Game.getGame().getGameState().getLevelStats(i).getStars()) {
                        stars.add(Game.getAssetsManager().getImage(desc));
                    }
                    levelsGroup.addActor(stars.get(0));
                    stars.get(0).setSize(100, 100);
                    // Each star is 100 wide, so subtracting half its width centres it on the
                    // marker's horizontal middle; the outer stars are shifted by -90 and +90 and
                    // sit 25 below the level y, while the middle star sits 60 below, forming an
                    // arc.
                    stars.get(0).setPosition(stageInfo.getX() + stageInfo.getOriginX() - stars.get(0).getWidth() * 0.5f - 90, level.y - 25);

                    levelsGroup.addActor(stars.get(1));
                    stars.get(1).setSize(100, 100);
                    stars.get(1).setPosition(stageInfo.getX() + stageInfo.getOriginX() - stars.get(1).getWidth() * 0.5f, level.y - 60);

                    levelsGroup.addActor(stars.get(2));
                    stars.get(2).setSize(100, 100);
                    stars.get(2).setPosition(stageInfo.getX() + stageInfo.getOriginX() - stars.get(2).getWidth() * 0.5f + 90, level.y - 25);

                } else {
                    // move the arrow
                    moveArrowTo(stageInfo);
                }

            }
        }
    }

    /**
     * Create/moves next level unlocked Arrow
     *
     * @param stageInfo The level object on the screen
     */
    private void moveArrowTo(MapInfo stageInfo) {
        // Each call adds a new arrow image rather than moving an earlier one, and the arrow is not
        // touchable so taps reach the marker underneath.
        Image nextStageArrow = Game.getAssetsManager().getImage("arrowdown");
        nextStageArrow.setTouchable(Touchable.disabled);
        nextStageArrow.setColor(1, 1, 1, 0.75f);
        // Loops forever: 30 pixels down over 1 second, then back up over 1 second.
        nextStageArrow.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, -30, 1), Actions.moveBy(0, +30, 1))));

        levelsGroup.addActor(nextStageArrow);
        // Centres the arrow horizontally on the marker and places it 150 pixels above the marker's
        // y.
        nextStageArrow.setPosition(stageInfo.getX() + stageInfo.getWidth() / 2 - nextStageArrow.getWidth() / 2,
                stageInfo.getY() + 150);
    }

    private void startSelectedStage() {
        // Only reachable from the go button, which is touchable only while a stage is selected.
        selectedStage.start(game);
    }

    @Override
    public void show() {
        super.show();

        // Map music starts silent and fades in over 2 seconds.
        Game.getMusicManager().getMapMusic().setVolume(0);
        Game.getMusicManager().fadeInSong(Game.getMusicManager().getMapMusic(), 2f);

        // The first show in a session loads the saved state; later shows save the current state
        // instead.
        if (!Game.getGame().getGameState().stateLoaded) {
            Game.getGame().getGameState().stateLoaded = true;
            game.loadState();
        } else {
            game.saveState();
        }

        if (Game.actionResolver.showAds()) {
            Game.actionResolver.showBanner();
        }

        // The content table and both overlay groups are created before buildMap and createLevels,
        // because markers and selectLevel reference them.
        selectedStageContentTable = new Table(getSkin());
        stageOptionsGroup = buildStageOptionsGroup();
        stageOptionsGroup.setVisible(false);
        stageInfoWindowGroup = createStageInfoWindowGroup();

        buildMap();
        createLevels();
        // Added after the markers so the go/exit buttons are drawn above them.
        levelsGroup.addActor(stageOptionsGroup);

        final TextButton premiumButton = createBuyPremiumButton();
        premiumButton.setTransform(true);
        premiumButton.getColor().a = 0.75f;

        final Image achievementsButton = Game.getAssetsManager().getImage("trophy");
        achievementsButton.getColor().a = 0.75f;
        achievementsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Game.getSoundManager().playSound(Game.getSoundManager().getButtonClickSound(), 0);
                achievementsScreen();
            }
        });

        // The overlay table has three rows: achievements button and cash, then either the premium
        // button or an expanding empty cell that pushes the last row down, then the upgrade slots.
        Table table = createNewTable();
        // childrenOnly lets touches on empty table areas fall through to the map scroll pane
        // beneath.
        table.setTouchable(Touchable.childrenOnly);
        table.add(achievementsButton).width(achievementsButton.getWidth()).height(achievementsButton.getHeight()).left().top().padTop(20).padLeft(10);
        table.add(AbstractScreen.createCashIndicator()).right().top().padTop(3).padRight(3);
        table.row();
        if (Game.actionResolver.showAds()) {
            table.add(premiumButton).expand().top().right().width(premiumButton.getPrefWidth() * 0.93f).height(premiumButton.getPrefHeight() * 0.93f).padTop(-60).padRight(10).colspan(2);
        } else {
            table.add("").expand().colspan(2);
        }
        table.row();

        Table upgTable = new Table();

        // Slots below this count get a working selector; it is capped by the number of active
        // upgrades so every selector has an upgrade to show.
        int nbUpgrades = Math.min(Game.getGame().getGameState().getActiveUpgrades().size,
                Game.getGame().getGameState().getNbOfUpgrades());

        int maxUpgradeLevel = Game.getGame().gConfig.upgrades.get("upgrade").getMaxLevel();

        // maxUpgradeLevel + 1 slots are drawn in total; for example with a max level of 3 and 2
        // usable slots, slots 0 and 1 get selectors and slots 2 and 3 show a grey lock.
        for (int i = 0; i <= maxUpgradeLevel; i++) {

            int iconSize = 225;
            Table upgrade_i = new Table(getSkin());
            upgrade_i.setBackground(getSkin().getDrawable("upgrade-selector"));

            Image upButton = Game.getAssetsManager().getImage("up-arrow");
            Image downButton = Game.getAssetsManager().getImage("up-arrow");
            // The down button is the up arrow flipped vertically by a negative y scale.
            downButton.setScale(1, -1);

            if (i < nbUpgrades) {

                upgrade_i.add(upButton).padTop(-upButton.getHeight() * 0.5f).row();

                upgradeSelectors.add(getUpgradeSelector(i));
                // Because selectors are added in slot order with no gaps, position i in
                // upgradeSelectors is the one just added.
                iconSize = upgradeSelectors.get(i).getIconSize();
                upgrade_i.add(upgradeSelectors.get(i)).size(iconSize + 50, iconSize).row();

                upgrade_i.add(downButton).padTop(-upButton.getHeight() * 0.5f);

            } else {
                Image lock = Game.getAssetsManager().getImage("lock");
                lock.setTouchable(Touchable.disabled);
                lock.setColor(new Color(Color.DARK_GRAY));
                upgrade_i.add(lock).size(125f).row();
                upgrade_i.setColor(new Color(Color.DARK_GRAY));
            }

            // Only slots after the first get 15 pixels of left padding.
            upgTable.add(upgrade_i).
                    height(iconSize + 50).width(iconSize).
                    padBottom(15).padLeft((i > 0 ? 1 : 0) * 15);
        }

        table.add(upgTable).left().expandX();

        stage.addActor(table);
        stage.addActor(createBackButton(MainMenuScreen.class));
        stage.addActor(stageInfoWindowGroup);

        Game.getGame().getGameState().checkAchievements(GameConfig.Achievement.Type.LEVEL_SELECT);

        // An initial draw before scrolling, with smooth scrolling switched off so the scroll jumps
        // to the saved stage or initialX instead of animating from 0.
        stage.draw();

        scrollPane.setSmoothScrolling(false);
        final String selectedLevelName = Game.getGame().getGameState().selectedLevel;

        // selectedLevel holds the name of the last tapped marker, or "" after deselect, in which
        // case no actor matches and the pane scrolls to initialX.
        MapInfo savedStage = levelsGroup.findActor(selectedLevelName);

        if (savedStage != null) {

            selectLevel(savedStage, false, false);

        } else {

            scrollPane.scrollTo(initialX,
                    0,
                    getScreenWidth(),
                    getScreenHeight(), true, true);

        }

        // Runs after the restored selection, so a newly unlocked stage becomes the selected one.
        unlockLevels();

        // One act step applies the pending layout and scroll before smooth scrolling is turned
        // back on.
        stage.act(0.1f);
        scrollPane.setSmoothScrolling(true);
    }

    private UpgradeSelector getUpgradeSelector(int i) {
        return new UpgradeSelector(i);
    }

    public static void exitLevelSelection(Class screen) {
        Game.getGame().changeScreen(screen);
    }

    private void achievementsScreen() {
        exitLevelSelection(AchievementsScreen.class);
    }

    private void unlockLevels() {
        // Ids already unlocked are skipped; each new one is marked unlocked in the game state,
        // then its marker is recoloured, selected and given an arrow.
        for (Integer i : levelsToUnlock) {
            if (!Game.getGame().getGameState().isLevelUnlocked(i)) {
                Game.getGame().getGameState().levelUnlocked.put(i, true);

                MapInfo mapInfo = levelsGroup.findActor("stage" + i);

                if (mapInfo != null) {
                    moveArrowTo(mapInfo);
                    selectLevel(mapInfo, true, false);
                    mapInfo.setColor(new Color(Color.WHITE));
                    final Actor lock = levelsGroup.findActor("lock" + i);

                    // The lock waits 1.5 seconds, then grows to three times its size while fading
                    // out over 2 seconds, and is then removed from the group.
                    lock.addAction(sequence(delay(1.5f),
                            parallel(
                                    scaleTo(3, 3, 2, Interpolation.fade),
                                    Actions.fadeOut(2)),
                            removeActor()));

                }

            }
        }
        // Clearing the queue and saving makes the unlock animation play only once per id.
        levelsToUnlock.clear();
        Game.getGame().saveState();
    }

    /**
     *
     * @return buttons for deciding what to do when a stage button is tapped
     */
    protected Group buildStageOptionsGroup() {

        final Image goBtn = Game.getAssetsManager().getImage("go-btn");
        final Image exitBtn = Game.getAssetsManager().getImage("exit-btn");

        // A 450 by 450 group whose centre is placed on the selected marker; only its two buttons
        // receive touches.
        Group g = new Group();
        g.setSize(450, 450);
        g.addActor(goBtn);
        g.addActor(exitBtn);
        g.setTouchable(Touchable.childrenOnly);

        // add button actions

        goBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                startSelectedStage();
            }
        });

        exitBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                deselect();
            }
        });

        final float btnSize = 175;
        goBtn.setSize(btnSize, btnSize);
        // Both buttons are scaled about their centre when selectLevel and deselect animate them.
        goBtn.setOrigin(goBtn.getHeight() * 0.5f, goBtn.getWidth() * 0.5f);
        
        // The offset (0, 180) rotated by -100 degrees is about (177, -31), so the go button sits
        // right of the centre and slightly below; for example its x is -87.5 + 177 + 225, about
        // 315.
        Vector2 goBtnPos = new Vector2(0, btnSize + 5);
        goBtnPos.rotate(-100);

        goBtn.setPosition(-goBtn.getWidth() * 0.5f + goBtnPos.x + g.getWidth() * 0.5f,
                -goBtn.getHeight() * 0.5f + goBtnPos.y + g.getHeight() * 0.5f);

        exitBtn.setSize(btnSize, btnSize);
        exitBtn.setOrigin(exitBtn.getHeight() * 0.5f, exitBtn.getWidth() * 0.5f);
        Vector2 ExitBtnPos = new Vector2(0, btnSize + 5);
        // The mirrored rotation of +100 degrees gives about (-177, -31), placing the exit button
        // at the left of the centre.
        ExitBtnPos.rotate(100);

        exitBtn.setPosition(-exitBtn.getWidth() * 0.5f + ExitBtnPos.x + g.getWidth() * 0.5f,
                -exitBtn.getHeight() * 0.5f + ExitBtnPos.y + g.getHeight() * 0.5f);

        return g;

    }

    /**
     * Creates information pop up
     *
     */
    protected Group createStageInfoWindowGroup() {
        Group g = new Group();
        g.setSize(850, 280);

        // The 850 by 280 window is placed 300 pixels in from the right screen edge and 10 above
        // the bottom; transform is on so it can scale about its centre.
        g.setPosition(getScreenWidth() - g.getWidth() - 300, 10);
        g.setVisible(false);
        g.setOrigin(g.getWidth() * 0.5f, g.getHeight() * 0.5f);
        g.setTransform(true);

        Dialog w = new Dialog("", getSkin(), "blue-window");
        // The dialog's default content is cleared so it serves only as a translucent background
        // for selectedStageContentTable.
        w.clear();
        w.setSkin(getSkin());
        w.setModal(false);
        w.setWidth(g.getWidth());
        w.setHeight(g.getHeight());
        w.getColor().a = 0.85f;
        selectedStageContentTable.setSize(w.getWidth(), w.getHeight());

        g.addActor(w);
        g.addActor(selectedStageContentTable);

        return g;

    }

    /**
     * Selecting the selected stage again toggles it off; locked stages are ignored. doTransition
     * false makes the scroll jump, and playSound false keeps restorations silent.
     */
    private void selectLevel(MapInfo stageInfo, boolean doTransition, boolean playSound) {

        if (selectedStage == stageInfo) {
            deselect();
        } else {
            if (stageInfo.isUnlocked()) {

                selectedStage = stageInfo;
                stageInfo.putInfoWindowContent(selectedStageContentTable);
                if (playSound) {
                    Game.getSoundManager().playSound(Game.getSoundManager().getSelectStageMapSound(), 0);
                }
                // Every other marker shrinks to its small scale over 2 seconds, including shops,
                // since they are found by type, not by name.
                for (Actor level : levelsGroup.getChildren()) {
                    if (level instanceof MapInfo) {
                        if (level != stageInfo) {
                            MapInfo l = (MapInfo) level;
                            level.clearActions();
                            level.addAction(scaleTo(l.smallScale.x, l.smallScale.y, 2f, Interpolation.elasticOut));
                        }
                    }
                }

                // The marker is looked up again by name in levelsGroup, so its name must be unique
                // among the group's children.
                MapInfo levelOnTheMap = levelsGroup.findActor(stageInfo.getName());
                levelOnTheMap.clearActions();

                levelOnTheMap.addAction(scaleTo(levelOnTheMap.bigScale.x, levelOnTheMap.bigScale.y, 2.5f, Interpolation.elasticOut));

                if (!doTransition) {
                    scrollPane.setSmoothScrolling(false);

                    // Smooth scrolling is restored half a second later, after the jump has
                    // happened.
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            scrollPane.setSmoothScrolling(true);
                        }
                    }, 0.5f);
                }

                // Centres the marker horizontally on screen; for example a marker at x 2000 and
                // 200 wide on a 1920 wide screen scrolls to 2000 - 960 + 100 = 1140.
                scrollPane.scrollTo(stageInfo.getX() - getScreenWidth() / 2 + stageInfo.getWidth() / 2,
                        0,
                        getScreenWidth(),
                        getScreenHeight(), true, true);

                stageOptionsGroup.setVisible(false);
                stageOptionsGroup.clearActions();

                // Visibility is turned on through Timer.post, after the group has been hidden and
                // repositioned, so it appears at the new stage position.
                Timer.post(new Timer.Task() {
                    @Override
                    public void run() {
                        stageOptionsGroup.setVisible(true);
                    }
                });

                stageOptionsGroup.toFront();
                stageOptionsGroup.setPosition(
                        stageInfo.getX() + stageInfo.getWidth() * 0.5f - stageOptionsGroup.getWidth() * 0.5f,
                        stageInfo.getY() + stageInfo.getHeight() * 0.5f - stageOptionsGroup.getHeight() * 0.5f);

                for (Actor actor : stageOptionsGroup.getChildren()) {
                    if (actor instanceof Image) {
                        actor.clearActions();
                        // Buttons become touchable again, jump to a tiny scale and grow back to
                        // full size over 0.5 seconds.
                        actor.addAction(sequence(touchable(Touchable.enabled),
                                scaleTo(0.01f, 0.01f), scaleTo(1, 1, 0.5f, Interpolation.swingOut)));
                    }
                }

                stageInfoWindowGroup.setVisible(true);
                stageInfoWindowGroup.clearActions();
                // The info window grows from 30 percent to full size over 0.8 seconds.
                stageInfoWindowGroup.addAction(
                        sequence(scaleTo(0.3f, 0.3f), scaleTo(1f, 1f, 0.8f, Interpolation.swingOut)));
            }
        }
    }

    public void deselect() {
        // The saved selection is cleared and saved even when nothing is selected.
        Game.getGame().getGameState().selectedLevel = "";
        game.saveState();

        if (selectedStage != null) {
            selectedStage.clearActions();
            selectedStage.addAction(scaleTo(selectedStage.smallScale.x,
                    selectedStage.smallScale.y,
                    0.5f, Interpolation.elasticOut));
            selectedStage = null;

            for (Actor actor : stageOptionsGroup.getChildren()) {
                if (actor instanceof Image) {
                    actor.clearActions();
                    // Buttons are disabled first so they cannot be tapped while shrinking over 0.5
                    // seconds.
                    actor.addAction(sequence(touchable(Touchable.disabled),
                            scaleTo(0.01f, 0.01f,
                                    0.5f, Interpolation.swingIn)));
                }
            }

            stageOptionsGroup.clearActions();
            // The group is hidden after 0.8 seconds, once the 0.5 second shrink has finished.
            stageOptionsGroup.addAction(sequence(delay(0.8f), visible(false)));
            stageInfoWindowGroup.clearActions();
            stageInfoWindowGroup.addAction(sequence(
                    scaleTo(0.3f, 0.3f, 0.5f, Interpolation.swingIn), visible(false)));
            Game.getSoundManager().playSound(Game.getSoundManager().getDeselectStageMapSound(), 0);
        }
    }

    private void buildMap() {
        // build the tiled map inside a scroll pane

        levelsGroup = new Group();
        levelsGroup.setName("stages");
        levelsGroup.setPosition(0, 0);

        mapParts = Game.getAssetsManager().getAtlasRegionFrames("map");
        levelsGroup.setWidth(MAP_COLUMNS * MAP_RES);
        levelsGroup.setHeight(MAP_ROWS * MAP_RES);

        Image[] screenMapImage = new Image[mapParts.size];
        levelGroupParts = new Group[mapParts.size];

        for (int i = 0; i < MAP_ROWS; i++) {
            for (int j = 0; j < MAP_COLUMNS; j++) {
                // Row 0 is the top of the map, so row i is placed at y (MAP_ROWS - i - 1) *
                // MAP_RES; for example i = 0, j = 2 gives index 2 at (508, 1016).
                int linearIndex = i * MAP_COLUMNS + j;
                TextureAtlas.AtlasRegion ar = new TextureAtlas.AtlasRegion(mapParts.get(linearIndex));
                // Each region is trimmed by one pixel at its start, and each image is drawn 4
                // pixels larger than its tile so neighbouring tiles overlap slightly.
                ar.setRegion(ar.getRegionX() + 1, ar.getRegionY() + 1, ar.getRegionWidth() - 1, ar.getRegionHeight() - 1);
                screenMapImage[linearIndex] = new Image(ar);
                screenMapImage[linearIndex].setSize(MAP_RES + 4, MAP_RES + 4);
                levelGroupParts[linearIndex] = new Group();
                levelGroupParts[linearIndex].setSize(MAP_RES, MAP_RES);
                levelGroupParts[linearIndex].setPosition(j * MAP_RES, (MAP_ROWS - i - 1) * MAP_RES);
                levelGroupParts[linearIndex].addActor(screenMapImage[linearIndex]);
                levelsGroup.addActor(levelGroupParts[linearIndex]);
            }
        }

        scrollPane = new ScrollPane(levelsGroup);
        scrollPane.setSize(getScreenWidth(), getScreenHeight());
        stage.addActor(scrollPane);

        final int currentMap = Game.getGame().getGameState().selectedMap;

        // Map 1 gets no previous changer and map 4 no next changer; a next changer appears only
        // when the following map is unlocked.
        if (currentMap == 1) {
            buildMapChanger(false, Game.getGame().getGameState().isMapUnlocked(currentMap + 1));
        } else {
            if (currentMap == 4) {
                buildMapChanger(true, false);
            } else {
                buildMapChanger(true, Game.getGame().getGameState().isMapUnlocked(currentMap + 1));
            }
        }
    }

    public void buildMapChanger(boolean toPrevious, boolean toNext) {
        if (toPrevious) {
            final Image arrow = Game.getAssetsManager().getImage("up-arrow");
            arrow.setTouchable(Touchable.disabled);
            arrow.setColor(Color.ORANGE);
            arrow.rotateBy(90);
            // Arrows are orange, rotated to point sideways, untouchable so taps reach the strip,
            // and nudge 15 pixels back and forth every 0.4 seconds.
            arrow.setPosition(arrow.getWidth() - 20, getScreenCenterY());
            arrow.addAction(Actions.forever(Actions.sequence(Actions.moveBy(15, 0, 0.4f, Interpolation.fade), Actions.moveBy(-15, 0, 0.4f, Interpolation.fade))));
            final Image blackGradient = Game.getAssetsManager().getImage("map-changer1");

            blackGradient.setSize(130, getScreenHeight());
            // The negative x scale mirrors the strip about its left edge, so placing it at width -
            // 5 makes it cover the left edge of the map.
            blackGradient.setScale(-1, 1);
            blackGradient.setPosition(blackGradient.getWidth() - 5, 0);

            blackGradient.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    // selectedMap is changed before the new screen is created, because the
                    // constructor reads it to pick the map atlas.
                    Game.getGame().getGameState().selectedMap--;

                    deselect();
                    // Starting the previous map at its far right keeps the scroll near the edge
                    // the player came from.
                    initialX = levelsGroup.getWidth();
                    exitLevelSelection(LevelSelectScreen.class);

                    // Returning false means this listener does not track the rest of the touch.
                    return false;
                }
            });

            levelsGroup.addActor(blackGradient);
            levelsGroup.addActor(arrow);
        }

        if (toNext) {
            final Image arrow = Game.getAssetsManager().getImage("up-arrow");
            arrow.setTouchable(Touchable.disabled);
            arrow.setColor(Color.ORANGE);
            arrow.rotateBy(-90);
            arrow.setPosition(levelsGroup.getWidth() - arrow.getWidth(), getScreenCenterY() + arrow.getHeight());
            arrow.addAction(Actions.forever(Actions.sequence(Actions.moveBy(-15, 0, 0.4f, Interpolation.fade), Actions.moveBy(15, 0, 0.4f, Interpolation.fade))));
            final Image blackGradient = Game.getAssetsManager().getImage("map-changer1");
            blackGradient.setSize(120, getScreenHeight());
            // Placed flush with the right end of the map, overhanging it by 5 pixels.
            blackGradient.setPosition(levelsGroup.getWidth() - blackGradient.getWidth() + 5, 0);

            blackGradient.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                    Game.getGame().getGameState().selectedMap++;

                    deselect();
                    // The next map starts scrolled to its left edge.
                    initialX = 0;
                    exitLevelSelection(LevelSelectScreen.class);

                    return false;
                }
            });

            levelsGroup.addActor(blackGradient);
            levelsGroup.addActor(arrow);
        }
    }

    @Override
    public boolean keyDown(int keyCode) {
        // The back key returns to the main menu; the event is still reported as unhandled.
        if (keyCode == Keys.BACK) {
            exitLevelSelection(MainMenuScreen.class);
        }

        return false;
    }

    @Override
    public void render(float delta) {
        // Each frame clears to black, advances all actions and timers on the stage, draws it, and
        // adds a debug overlay when debug mode is on.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);
        stage.draw();
        if (Game.getGame().debugMode) {
            Debug.draw(stage);
        }
    }

    protected class ClickInfo extends ClickListener {

        @Override
        public void clicked(InputEvent event, float x, float y) {
            // The listener is attached only to shop, upgrade shop and stage markers, so the target
            // is cast to MapInfo; its name is saved before selecting so show can restore it.
            MapInfo mapInfo = (MapInfo) event.getTarget();

            Game.getGame().getGameState().selectedLevel = mapInfo.getName();

            selectLevel(mapInfo, true, true);
        }

    }

    /**
     * A vertical scroll pane listing the icons of owned upgrades for one slot; snapTask equips
     * whichever icon it settles on.
     */
    protected class UpgradeSelector extends ScrollPane {

        /**
         * Alias of this, so the timer tasks can refer to the pane.
         */
        private final ScrollPane scroll = this;

        private final int index;
        private String selectedKey;
        private int nbUpgrades;
        private Array<String> upgradeKeys;
        private int iconSize;
        private Group upgradesGroup;
        private Table upgradesTable;
        /**
         * Keys currently equipped by other selectors, hidden from this list so two slots never
         * show the same upgrade as available.
         */
        private Array<String> removedUpgrades;
        private Timer.Task snapTask;

        public UpgradeSelector(int i) {
            super(null);
            index = i;

            // An empty slot is filled with the active upgrade at the same index before it is read.
            if (Game.getGame().getGameState().upgradesEquipped[index].contentEquals("")) {
                Game.getGame().getGameState().upgradesEquipped[index] = Game.getGame().getGameState().getActiveUpgrades().get(index);
            }

            selectedKey = Game.getGame().getGameState().upgradesEquipped[index];

            nbUpgrades = Game.getGame().getGameState().getActiveUpgrades().size;
            upgradeKeys = new Array<String>();
            iconSize = 225;

            upgradesGroup = new Group();
            upgradesTable = createNewTable();
            removedUpgrades = new Array<String>();

            scrollY(0f);

            // A zero fling time stops scrolling as soon as the finger lifts, so the snap task can
            // act right away.
            setFlingTime(0f);
            this.setWidget(upgradesGroup);

            // snaps the scroll to the nearest icon and equips that upgrade
            snapTask = new Timer.Task() {

                @Override
                public void run() {
                    if (!scroll.isFlinging() && !scroll.isPanning()) {

                        // Rounds to the nearest icon; for example a scroll of 300 with 225 pixel
                        // icons gives 1.33, so index 1 is equipped and the pane snaps to 225.
                        int selected = Math.round(scroll.getScrollY() / iconSize);
                        String lastSelectedKey = selectedKey;
                        selectedKey = upgradeKeys.get(selected);
                        Game.getGame().getGameState().upgradesEquipped[index] = selectedKey;
                        scroll.setScrollY(iconSize * selected);
                        selectUpgrade(selectedKey, lastSelectedKey);
                    }
                }
            };

            buildUpgradeSelector();
            // buildUpgradeSelector has already scheduled the task, so this check avoids scheduling
            // it twice.
            if (!snapTask.isScheduled()) {
                Timer.schedule(snapTask, 0.1f, 0.1f);
            }

        }

        public int getIconSize() {
            return iconSize;
        }

        public int getIndex() {
            return index;
        }

        public void buildUpgradeSelector() {

            // The snap task is stopped while upgradeKeys is rebuilt, since it indexes that list.
            if (snapTask.isScheduled()) {
                snapTask.cancel();
            }

            // The visible count is the active upgrades minus those hidden for other slots, and it
            // sets the scrollable height of nbUpgrades * iconSize.
            nbUpgrades = Game.getGame().getGameState().getActiveUpgrades().size - removedUpgrades.size;

            upgradesTable.clear();
            upgradesGroup.clear();
            upgradeKeys.clear();

            List<Map.Entry<String, Upgrade>> upgrades = new ArrayList<Map.Entry<String, Upgrade>>(Game.getGame().gConfig.upgradesList.entrySet());
            // Icons follow the config comparator's order, and only upgrades with a level above 0
            // that are not hidden are listed.
            Collections.sort(upgrades, Game.getGame().gConfig.upgradeComparator);

            for (Map.Entry<String, Upgrade> upgradeEntry : upgrades) {

                if (!removedUpgrades.contains(upgradeEntry.getKey(), false)) {

                    if (Game.getGame().getGameState().getUpgradeLevel(upgradeEntry.getKey()) > 0) {
                        upgradeKeys.add(upgradeEntry.getKey());

                        upgradesTable.add(Game.getAssetsManager().getImage(upgradeEntry.getValue().btnRegionName)).size(iconSize);
                        upgradesTable.row();
                    }
                }

            }

            int selected = upgradeKeys.indexOf(selectedKey, false);
            // Scrolls to the equipped key's row; a key at row 0 or not found leaves the pane at
            // the top.
            if (selected > 0) {
                scrollY(iconSize * selected);
            } else {
                scrollY(0f);
            }
            upgradesTable.setSize(iconSize, nbUpgrades * iconSize);
            upgradesGroup.addActor(upgradesTable);
            upgradesGroup.setSize(iconSize, nbUpgrades * iconSize);

            scroll.setSmoothScrolling(false);

            // Smooth scrolling is off for 0.2 seconds so the scroll jumps straight to the equipped
            // row.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    scroll.setSmoothScrolling(true);

                }
            }, 0.2f);

            Timer.schedule(snapTask, 0.1f, 0.1f);

        }

        public void removeFromList(String key, String lastSelectedKey) {
            // Swaps the hidden key: the previously equipped key of the other slot is shown again
            // and the new one hidden, followed by a rebuild.
            if (!removedUpgrades.contains(key, true)) {
                removedUpgrades.removeValue(lastSelectedKey, true);
                removedUpgrades.add(key);
                buildUpgradeSelector();
                this.setWidget(upgradesGroup);
            }
        }

        public void selectUpgrade(String key, String lastSelectedKey) {
            // This walks the screen's list of selectors. It runs on every snap
            // tick, every 0.1 s. removeFromList returns early once the key is already hidden, so
            // repeated ticks do not rebuild.
            for (UpgradeSelector selector : upgradeSelectors) {
                // A selector never hides its own equipped key.
                if (index != selector.getIndex()) {
                    selector.removeFromList(key, lastSelectedKey);
                }
            }
        }
    }
}
