/*
 * Runs one level of play. show() resets the static level state, stacks the layer groups on the
 * stage, builds the HUD and loads the current level config. render() then runs once per frame: it
 * picks up touch input and checks for defeat or victory. While a menu or end screen is open it
 * freezes play and the libGDX Timer; otherwise it scales delta, passes input to the selected
 * weapon, slows enemies in glue and acts and depth-sorts the foreground. Most groups and flags are
 * static so enemies, weapons and upgrades can reach them, and they hold valid values only after
 * show() has run. End screens call endLevel, restart or exitLevel, which change screens through
 * Timer tasks.
 */
package com.syvevik.picnicdefense.screens;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton.ImageTextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameConfig;
import com.syvevik.picnicdefense.GameConfig.Bonus;
import com.syvevik.picnicdefense.GameState;
import com.syvevik.picnicdefense.GameStrings;
import com.syvevik.picnicdefense.enemy.Butterfly;
import com.syvevik.picnicdefense.enemy.Drone;
import com.syvevik.picnicdefense.enemy.Enemy;
import com.syvevik.picnicdefense.enemy.FlyingEnemy;
import com.syvevik.picnicdefense.food.Food;
import com.syvevik.picnicdefense.level.LevelBonus;
import com.syvevik.picnicdefense.level.LevelConfig;
import com.syvevik.picnicdefense.level.StageConfig;
import com.syvevik.picnicdefense.level.SurvivorConfig;
import com.syvevik.picnicdefense.level.TutorialConfig;
import com.syvevik.picnicdefense.upgrades.Decoy.DecoyFood;
import com.syvevik.picnicdefense.upgrades.Glue;
import com.syvevik.picnicdefense.upgrades.Glue.GlueFocus;
import com.syvevik.picnicdefense.upgrades.Upgrade;
import com.syvevik.picnicdefense.valuable.Diamond;
import com.syvevik.picnicdefense.valuable.Ruby;
import com.syvevik.picnicdefense.valuable.Valuable;
import com.syvevik.picnicdefense.weapons.Weapon;
import com.syvevik.picnicdefense.weapons.WeaponIcon;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeSet;

import utils.Debug;
import utils.RadialSprite;
import utils.Utils;

public class LevelScreen extends AbstractScreen {
	/**
	 * Recomputed from checkMenusOpened() at the start of every rendered frame, so a value set
	 * elsewhere lasts only until the next frame unless one of the menu flags agrees with it.
	 */
	public static boolean isGamePaused;
	public static Group weaponAnimationsGroup;
	public static Group foreground;
	/**
	 * Names of every weapon picked during this level: seeded in show() with the starting weapon
	 * and added to by the circular menu. Being a set, each name is kept once.
	 */
	public static TreeSet<String> weaponWasSelected;
	public static Group background;
	public static Group detailStage;
	public static Group textLayer;
	/**
	 * Added last in show(), so it draws above all other layers; it holds the end screens and any
	 * message windows.
	 */
	public static Group performanceGroup;
	public static Group glueGroup;
	public static Table activeUpgradesTable;
	/**
	 * Factor applied to delta in render() while the level is running, so 0.5 halves the speed of
	 * stage actions and of the weapon ring; show() resets it to 1.
	 */
	public static float timeMultiplier;
    public static boolean gotCoins;
	WeaponIcon weaponSelectIcon;
	private Group weaponsCircularListGroup;
	/**
	 * Current energy, kept at or below maxEnergyValue by addEnergy(); no lower bound is enforced
	 * here.
	 */
	public static int energyValue;
	public static Group guiGroup;
	private boolean showWeaponSelectionMenu;
	private boolean showGameMenu;
	/**
	 * Set once when victory or defeat is detected, so the end-of-level branch in render() runs
	 * only once and the Timer is no longer stopped while paused.
	 */
	public static boolean levelEnded;
	/**
	 * Set by GUI touch listeners so the next render() skips polling the touch state; this keeps a
	 * tap on a HUD button from also counting as an attack. render() clears it again on that frame.
	 */
	public static boolean treatedEventClick;
	/**
	 * True while an end screen is shown; checkMenusOpened() counts it as an open menu, so gameplay
	 * stays paused behind the screen.
	 */
	private boolean performanceScreenDown;
	final Vector2 normalScale = new Vector2(1, 1);
	final Vector2 bigScale = new Vector2(1.75f, 1.75f);
	private Label centralLabel;
	public static boolean butterflyKilled;
	/**
	 * When false, render() skips playerInteraction() altogether.
	 */
	public static boolean playerInteractionOn;
	/**
	 * When true, the weapon neither starts hitting nor hits enemies, and combo messages, combo
	 * valuables, best combo and the attack count are all skipped.
	 */
	public static boolean attacklocked;
    public static boolean grabValuableLocked;
	/**
	 * Written by touchDown/touchUp and by the polling in render(), read by playerInteraction(),
	 * and reset to NONE at the end of each frame.
	 */
	public static InputEvents inputEvent;
	LevelBonus levelBonus;
	protected Image skillBarEmpty, skillBarFilled;
	protected Label skillBarLabel;
	public LevelProgressBar levelProgressBar;
	/**
	 * Static cooldown ring drawn around the selected weapon icon: render() grows its angle every
	 * frame, 359 degrees or more shows the ready frame, and an attack or a weapon change sets it
	 * back to 0.
	 */
	static RadialSprite radialDrawable;
	Image radialBar;
	/**
	 * Radial fill of the energy bar; its angle comes from getEnergyAngle().
	 */
	protected RadialSprite skillBarDrawable;
	ImageTextButton inGameMenuButton;


	/**
	 * JUST_TOUCHED comes from touchDown or a polled fresh touch, TOUCH_DOWN from a held touch, and
	 * TOUCH_UP only from the touchUp callback.
	 */
	public enum InputEvents {
		NONE, JUST_TOUCHED, TOUCH_DOWN, TOUCH_UP
	}

    public LevelScreen(Game game) {
		super(game);
		atlasDependency = new String[] { "level-atlas/pages-info.atlas" };
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Returns false so the event is reported as unhandled, and other input processors still
		// receive it.
		inputEvent = InputEvents.JUST_TOUCHED;
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// render() overwrites inputEvent only while the screen is touched, so TOUCH_UP survives
		// until the reset at the end of the frame.
		inputEvent = InputEvents.TOUCH_UP;
		return false;
	}

	@Override
	public void show() {
		// Everything below resets the static state left over from a previous level; the steps
		// depend on their order, because the groups must exist before createFood(), and the GUI
		// must be built before the level loads and sets the progress bar time.
		super.show();
		Game.actionResolver.hideBanner();
		levelBonus = new LevelBonus();
		timeMultiplier = 1;
		LevelScreen.isGamePaused = false;
		levelEnded = false;
		showWeaponSelectionMenu = false;
		performanceScreenDown = false;
		showGameMenu = false;
		treatedEventClick = false;
        LevelScreen.gotCoins = false;
        butterflyKilled = false;
		playerInteractionOn = true;
		attacklocked = false;
        grabValuableLocked = false;
		weaponWasSelected = new TreeSet<String>();
		weaponWasSelected.add(Game.getGame().getGameState().getSelectedWeapon().getName());
		Glue.clearGlueFocuses();
		inputEvent = InputEvents.NONE;
		// Energy is cleared and then raised through addEnergy(), so the starting 10 is clamped
		// when maxEnergyValue is smaller.
		energyValue = 0;
		addEnergy(10);
		Game.getGame().getGameState().initCurrentStats();


		background = new Group();
		background.setName("background");
		foreground = new Group();
		foreground.setName("foreground");
		detailStage = new Group();
		detailStage.setName("detailStage");
		textLayer = new Group();
		performanceGroup = new Group();
		weaponAnimationsGroup = new Group();
		guiGroup = new Group();
		weaponsCircularListGroup = new Group();
		weaponsCircularListGroup.setName("weaponCircularList");
		glueGroup = new Group();
		
		// The full-screen GUI group itself takes no touches; only its children do, so taps on
		// empty areas fall through to the actors underneath.
		guiGroup.setTouchable(Touchable.childrenOnly);
		guiGroup.setWidth(AbstractScreen.getScreenWidth());
		guiGroup.setHeight(AbstractScreen.getScreenHeight());
		weaponAnimationsGroup.setTouchable(Touchable.disabled);
		weaponsCircularListGroup.setVisible(false);

		// The order of addition sets the drawing order from back to front. render() moves
		// background behind glueGroup every frame with toBack().
		stage.addActor(glueGroup);
		stage.addActor(background);
		stage.addActor(foreground);
		stage.addActor(detailStage);
		stage.addActor(textLayer);
		stage.addActor(weaponAnimationsGroup);
		stage.addActor(guiGroup);
		stage.addActor(performanceGroup);

		createFood();
		
		if (Game.getGame().getGameState().isDroneActive()) {
			Drone drone = new Drone(AbstractScreen.getScreenCenter().x,
					AbstractScreen.getScreenCenter().y, 1);
			foreground.addActor(drone);
		}

		if (Game.getGame().debugMode) {
			Debug.clearAll();
		}

		// The level title fades in and, because removeImmediately is true, fades out again after a
		// few seconds.
		putCentralMessage(Game.getGame().getGameState().getCurrentLevel().getTitle(), true);
		
		// Builds levelProgressBar for StageConfig levels, which the block just below needs.
		buildGUIElements();

        LevelConfig currentLevel = Game.getGame().getGameState().getCurrentLevel();
        if (currentLevel != null) {
			currentLevel.load();
			// The cast and the use of levelProgressBar both rely on showProgressBar() being true
			// only for StageConfig levels, the only levels for which buildGUIElements() creates
			// the bar.
			if (currentLevel.showProgressBar()) {
				levelProgressBar.setTotalStageTime(((StageConfig) game.getGameState().getCurrentLevel())
												  .getMaxTime());
			}
        }
		currentLevel.onStart();

		// Checks in-level achievements first after 1 second and then every
		// IN_LEVEL_ACHIEVEMENTS_CHECK_INTERVAL seconds; render() stops the Timer during pauses, so
		// no checks happen then.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				Game.getGame().getGameState().checkAchievements(GameConfig.Achievement.Type.IN_LEVEL);
			}
		}, 1, GameConfig.IN_LEVEL_ACHIEVEMENTS_CHECK_INTERVAL);

	}

	/**
	 * Adds i and clamps only at the top: with max 100 and energy 95, addEnergy(10) gives 105,
	 * which is cut to 100. A negative i lowers the value with no floor.
	 */
	public static void addEnergy(int i) {
		energyValue += i;
		if (energyValue > Game.getGame().getGameState().maxEnergyValue)
			energyValue = Game.getGame().getGameState().maxEnergyValue;
	}

	/**
	 * Assembles the HUD inside guiGroup: a full-screen guiElements group holding the bars,
	 * indicators and upgrade buttons, the selected-weapon button, the hidden circular weapon menu
	 * and the hidden pause menu. It must run before weaponSelectIcon or radialBar is used, since
	 * both are created here.
	 */
	public void buildGUIElements() {
		Group guiElements = new Group();
		guiElements.setSize(getScreenWidth(), getScreenHeight());
		Table menuTable = createNewTable();
		menuTable.setName("gameMenu");
		menuTable.setVisible(false);

		Group skillBarGroup = buildEnergyBar();
        skillBarGroup.setName("skillBar");

		inGameMenuButton  = buildInGameMenuButton();
		TextButton inGameRetryButton = buildInGameRetryButton();
		TextButton inGameGiveUpButton = buildInGameGiveUpButton();
		TextButton cancelButton = buildInGameCancelButton();

        if (Game.getGame().getGameState().getCurrentLevel() instanceof StageConfig) {
            levelProgressBar = createLevelProgressBar();
        }

        for (WeaponIcon wIcon : buildCircularMenu()) {
			weaponsCircularListGroup.addActor(wIcon);
		}

		WeaponIcon selectedWeaponIcon = buildSelectedWeaponButton();
        selectedWeaponIcon.setName("selectedWeaponIcon");
		radialBar = buildRadialBar(selectedWeaponIcon.getX(),selectedWeaponIcon.getY());
        radialBar.setName("radialBar");

		// Stage levels get a progress bar at the top left; survivor levels get a running clock and
		// the stored best time in that spot instead.
		if (Game.getGame().getGameState().getCurrentLevel().showProgressBar()) {
            levelProgressBar.setPosition(20, getScreenHeight() - levelProgressBar.getHeight() - 80);
			guiElements.addActor(levelProgressBar);
        }
		else if (Game.getGame().getGameState().getCurrentLevel() instanceof SurvivorConfig) {
			Group clock = createClockIndicator();
			clock.setPosition(20,
					getScreenHeight() - clock.getHeight() - 60);
			guiElements.addActor(clock);
            int bestTime = Game.getGame().getGameState().bestTimeSurvivor;
            String bestTimeStr = GameStrings.getString("survivor.besttime") + "  " + formatValueInTime(bestTime);
			Label bestTimeLabel = new Label(bestTimeStr, getSkin(),"price-green");
			bestTimeLabel.setPosition(20,
					getScreenHeight() - bestTimeLabel.getHeight() + 20);
			guiElements.addActor(bestTimeLabel);
		}

        // Energy bar centred horizontally, 20 px below the top edge.
        skillBarGroup.setX((getScreenCenterX()) - skillBarGroup.getWidth() * 0.5f);
		skillBarGroup.setY(getScreenHeight() - skillBarGroup.getHeight() - 20);
		guiElements.addActor(skillBarGroup);

		Group cashIndicator = createCashIndicator();
		cashIndicator.setX(getScreenWidth() - cashIndicator.getWidth() - 20);
		cashIndicator.setY(getScreenHeight() - cashIndicator.getHeight() - 20);
		guiElements.addActor(cashIndicator);

		// Debug builds also show a clock under the cash indicator, except in survivor levels,
		// which already show one.
		if (Game.getGame().debugMode) {
            if (!(Game.getGame().getGameState().getCurrentLevel() instanceof SurvivorConfig)) {
                Group clock = createClockIndicator();
                clock.setX(getScreenWidth() - clock.getWidth() - 20);
                clock.setY(getScreenHeight() - clock.getHeight() - cashIndicator.getHeight() - 20);
                guiElements.addActor(clock);
            }
        }

		Table upgradesTable = new Table();

		// Walks slots 0 up to and including the max level of the "upgrade" config; slots where
		// getUpgradeButton returns null are skipped, and only slot 0 gets half the left padding.
		for (int i = 0; i <= Game.getGame().gConfig.upgrades.get("upgrade").getMaxLevel(); i++) {
			ImageTextButton upgrade = Game.getGame().getGameState().getUpgradeButton(i);
			if (upgrade != null) {
                upgrade.setName("upgrade" + i);
                upgradesTable.add(upgrade).size(200).padBottom(40)
                 .padLeft(40 * (i == 0 ? 0.5f : 1)); // first upgrade half pad
            }
		}

		// With no size set, the table lays its cells out centred on its position, so moving it by
		// half its preferred size puts the row in the bottom-left corner.
		upgradesTable.setPosition(upgradesTable.getPrefWidth() * 0.5f,
									upgradesTable.getPrefHeight() * 0.5f);
		guiElements.addActor(upgradesTable);

		// Three empty image slots named activeUpgrade0 to activeUpgrade2, filled and emptied by
		// addActiveUpgrade().
		activeUpgradesTable = new Table();

        for (int i = 0; i < 3; i++) {
            Image activeUpgrade = new Image();
            activeUpgrade.setName("activeUpgrade" + i);
            activeUpgradesTable.add(activeUpgrade).size(120);
        }

		activeUpgradesTable.setPosition(200, getScreenHeight() - 205 - 20);
		guiElements.addActor(activeUpgradesTable);

		inGameMenuButton.setX(getScreenWidth() - inGameMenuButton.getWidth() - 20);
		inGameMenuButton.setY(20);
		guiElements.addActor(inGameMenuButton);
	
		// The premium button is always built but only added to the menu, at the top, when ads are
		// shown.
		TextButton premium =  createBuyPremiumButton();
		if (Game.actionResolver.showAds()) {
			menuTable.add(premium).uniform().fill().width(800).height(180).padBottom(30).spaceBottom(25).padTop(100);
			menuTable.row();
		}
		menuTable.add(cancelButton).uniform().fill().width(800).height(180).padBottom(30).spaceBottom(25);
		menuTable.row();

		menuTable.add(inGameGiveUpButton).uniform().fill().width(800).height(180).padBottom(30).spaceBottom(25);
		menuTable.row();
		menuTable.add(inGameRetryButton).uniform().fill().width(800).height(180).padBottom(30);

		// Transform is turned on with the origin at the screen centre so actions on guiGroup, such
		// as the end-of-level fade, apply to all of the HUD.
		guiGroup.setTransform(true);
		guiGroup.setOrigin(guiGroup.getWidth() / 2, guiGroup.getHeight() / 2);
		guiGroup.addActor(guiElements);
		guiGroup.addActor(selectedWeaponIcon);
		guiGroup.addActor(weaponsCircularListGroup);
		guiGroup.addActor(menuTable);

		// The ring is a child of the weapon button, so it follows the button's moves and scaling
		// when the weapon menu opens and closes.
		weaponSelectIcon.addActor(radialBar);

	}

    /**
     * Fills the first empty slot, scanning activeUpgrade0, activeUpgrade1 and so on until
     * findActor returns null, and empties it again after time seconds through the Timer. With all
     * three slots in use, nothing is shown. Because the Timer is stopped during pauses, a slot set
     * for 5 seconds stays filled for 5 seconds of unpaused play.
     */
    public static void addActiveUpgrade(Drawable d, float time) {
        for (int i = 0;; i++) {
            Image slot = activeUpgradesTable.findActor("activeUpgrade" + i);
            if (slot == null) {
                break;
            }
            if (slot.getDrawable() == null) {
                slot.setDrawable(d);
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        slot.setDrawable(null);
                    }
                }, time);
                break;
            }
        }
    }

    private LevelProgressBar createLevelProgressBar() {
        return new LevelProgressBar();
    }

    /**
     * Scaling by -1 on both axes flips the image around its bottom-left origin into the area below
     * and to the left of its position; moveBy(width, height) brings it back over the same square,
     * so the ring fills in the mirrored direction.
     */
    protected Image buildRadialBar(float posX, float posY) {
		radialDrawable = new RadialSprite(Game.getAssetsManager().getAtlasRegion("radial"));
		radialDrawable.setAngle(0);

		Image bar = new Image(radialDrawable);
		bar.setTouchable(Touchable.disabled);
		bar.setSize(320, 320);
		bar.setScale(-1,-1);
		bar.moveBy(bar.getWidth(),bar.getHeight());
		return bar;
	}

	/**
	 * Builds one animated star for the victory window. The image starts invisible at scale 4,
	 * waits tDelay seconds, then plays the star sound, fades in and swings down to scale. Only the
	 * "star" image gets a slowly turning glow behind it.
	 */
	private Group createStar(String starDesc, final float tDelay,
			final float scale) {
		Group starGroup = new Group();
		final Image star = Game.getAssetsManager().getImage(starDesc);
		star.setOrigin(star.getWidth() / 2, star.getHeight() / 2);

		starGroup.addActor(star);

		if (starDesc.equals("star")) {
			star.addAction(sequence(fadeOut(0), scaleTo(4, 4), delay(tDelay),
					parallel(run(new Runnable() {
						public void run() {
							Game.getSoundManager().playSound(Game.getSoundManager().getGainStarSound(), 0);
						}
					}), fadeIn(0.25f), scaleTo(scale, scale, 0.8f,
							Interpolation.swingOut))));
			Image glow = Game.getAssetsManager().getImage("glow");
			glow.setOrigin(glow.getWidth() / 2, glow.getHeight() / 2);
			glow.setPosition(star.getWidth() / 2 - glow.getWidth() / 2,
					star.getHeight() / 2 - glow.getHeight() / 2);
			// The glow starts 0.4 s after the star and settles at 30% alpha, then turns once every
			// 20 seconds for as long as it exists.
			glow.addAction(sequence(fadeOut(0), delay(0.4f + tDelay),
					alpha(0.3f, 0.4f), forever(rotateBy(360, 20))));
			starGroup.addActor(glow);
		} else {
			star.addAction(sequence(fadeOut(0), scaleTo(4, 4), delay(tDelay),
					parallel(run(new Runnable() {
						public void run() {
                            Game.getSoundManager().playSound(Game.getSoundManager().getGainStarSound(), 0);
						}
					}), fadeIn(0.25f), scaleTo(scale, scale, 0.8f,
							Interpolation.swingOut))));
		}

		// The group is sized to the star's final scaled size so the table reserves that space; the
		// star, which scales around its centre, is then centred in it. For a 200 px star at scale
		// 0.8 the group is 160 px and the star sits at x = 80 - 100 = -20.
		starGroup.setSize(star.getWidth() * scale, star.getHeight() * scale);
		star.setPosition(starGroup.getWidth() * 0.5f - star.getWidth() * 0.5f,
				starGroup.getHeight() * 0.5f - star.getHeight() * 0.5f);

		return starGroup;
	}

	/**
	 * Shows a floating message in textLayer and removes it afterwards. Every duration is scaled by
	 * time: with time 1.5 it starts at scale 0.9, fades in over 0.45 s, rises 50 px over 0.9 s and
	 * fades out from 1.5 s to 1.95 s. It is removed when the longest branch, the 2.25 s elastic
	 * scale to 1, ends.
	 */
	public static void createTextMsg(String msg, int x, int y, final float time,
			boolean centerMsg) {

		Group labelGroup = new Group();
		labelGroup.setTransform(true);
		Label msgLabel = new Label(msg, AbstractScreen.getSkin(), "title-green");
		msgLabel.setOrigin(msgLabel.getPrefWidth() * 0.5f,
				msgLabel.getPrefHeight() * 0.5f);
		labelGroup.getColor().a = 0;

		// When centerMsg is true, x is the horizontal centre of the text, found by taking half of
		// its preferred width off x.
		if (centerMsg)
			labelGroup.setPosition(x - msgLabel.getPrefWidth() * 0.5f, y);
		else
			labelGroup.setPosition(x, y);

		labelGroup.addActor(msgLabel);
		textLayer.addActor(labelGroup);

		labelGroup.addAction(sequence(
				scaleTo(time * 0.6f, time * 0.6f),
				parallel(fadeIn(time * 0.3f),
						scaleTo(1, 1, 1.5f * time, Interpolation.elasticOut),
						moveBy(0, 50, 0.6f * time),
						sequence(delay(time * 1f), fadeOut(time * 0.3f))),
				Actions.removeActor()));
	}

	/**
	 * Builds the victory window above the screen, at 1.5 times its height, for
	 * showPerformanceScreen() to slide down. Its delays line up one after another: stars at 4.25
	 * to 5.25 s, the tally of valuables from 6 s, bonuses after the tally, and then the total and
	 * the continue prompt. It also credits the bonus cash straight away.
	 */
	protected void buildEndScreen() {
		performanceGroup.setWidth(getScreenWidth() * GameConfig.PERFORMANCE_SCREEN_WIDTH);
		performanceGroup.setHeight(getScreenHeight() * GameConfig.PERFORMANCE_SCREEN_HEIGHT);

		Window performanceWindow = buildPerformanceWindow("");
		performanceWindow.setPosition(
				(getScreenWidth() - performanceGroup.getWidth()) / 2,
				getScreenHeight() * 1.5f);

		performanceGroup.addActor(performanceWindow);
		performanceWindow.row();

		Table insideTable = createNewTable();
		Group insideGroup = new Group();
		insideGroup.addActor(insideTable);

		ScrollPane scrollInside = new ScrollPane(insideGroup);
		scrollInside.setSize(performanceGroup.getWidth() * 0.9f,
				performanceGroup.getHeight() * 0.4f);
		scrollInside.setScrollingDisabled(false, true);

		performanceWindow.add(
				new Label(GameStrings.getString("level.victory"), getSkin(), "presentation")).colspan(4);
		performanceWindow.row();

		String[] stars = Game.getGame().getGameState().getCurrentStats().getStars();

		Table starTable = new Table();

		// The middle star is larger, sits higher and appears between the two side stars.
		starTable.add(createStar(stars[0], 4.25f, 0.8f));
		starTable.add(createStar(stars[1], 4.75f, 1.2f)).padBottom(80).top();
		starTable.add(createStar(stars[2], 5.25f, 0.8f));
		performanceWindow.add(starTable).colspan(4).padTop(-100).top()
				.height(220);

		performanceWindow.row();

		Image hLine = Game.getAssetsManager().getImage("horizontal-line");
		// The separator appears at 5.75 s, just after the last star and before the tally starts at
		// 6 s.
		hLine.addAction(sequence(alpha(0), delay(5.75f), fadeIn(0.25f)));
		performanceWindow.add(hLine).expandX().top().colspan(4).height(10)
				.padBottom(20).padTop(20);
		
		performanceWindow.row();
		
		// One cell per valuable type, in the same order as qtyValuablesType: coins, rubies,
		// diamonds, treasure. Each starts fully transparent until the tally reaches it.
		final Table cashCollectedButtons[] = { new Table(), new Table(), new Table(), new Table() };
		final Label cashCollectedLabel[] = { new Label(" $0", getSkin(), "price2"),
				new Label(" $0", getSkin(), "price2"), new Label(" $0", getSkin(), "price2"), new Label(" $0", getSkin(),"price2") };
		String[] imageNames = {"coin","ruby","diamond","treasureIcon"};
		
		for (int i = 0; i < cashCollectedButtons.length; i++) {
			cashCollectedButtons[i].add(Game.getAssetsManager().getImage(imageNames[i])).size(80);
			cashCollectedButtons[i].add(cashCollectedLabel[i]).width(200).height(80).left();
			cashCollectedButtons[i].setTransform(true);
			cashCollectedButtons[i].getColor().a = 0;
		}
		
		// Displayed running totals, shared between the tally task and the labels it updates.
		final int moneyCollected[] = { 0, 0, 0, 0};
		
		// Tally task that runs every 35 ms from 6 s onward and counts up one type at a time. Each
		// tick adds 10% of what remains, at least 1: for 100 coins the label goes 10, 19, 27 and
		// so on. A type is finished once its displayed value reaches its total, and then the next
		// type starts. An empty type costs one tick, and the task cancels itself after type 3.
		Timer.schedule(new Task() {
			int currentType = 0;
			boolean puttingValuableType[] = { false, false, false, false };
			float qtyValuablesType[] = {
					Game.getGame().getGameState().currentLevelStat.coinValueCollected,
					Game.getGame().getGameState().currentLevelStat.rubyValueCollected,
					Game.getGame().getGameState().currentLevelStat.diamondValueCollected,
					Game.getGame().getGameState().currentLevelStat.treasureValueCollected };
			// Total for the type being counted, read from qtyValuablesType before any ticks have
			// reduced that type.
			float currentTotalValue = qtyValuablesType[0];
			
			private boolean putValuableOfType(int type, float totalCashToDeposit) {
				boolean done = true;
				if (type < puttingValuableType.length) {
					// The first tick for a type pops its cell in and plays the coin sound once.
					if (!puttingValuableType[type]) {
						cashCollectedButtons[type].addAction(parallel(fadeIn(0.1f),
								scaleTo(1.5f, 1.5f, 0.25f),
								scaleTo(1, 1, 0.25f)));
						puttingValuableType[type] = true;
                        Game.getSoundManager().playSound(Game.getSoundManager().getGrabCoinSound(), 0, 0.6f);
					}
					if (moneyCollected[type] < totalCashToDeposit) {
						// The step never exceeds the integer amount still left, so the label lands
						// exactly on the total without passing it.
						int value = (int) Math.max(qtyValuablesType[type] * 0.1f, 1);
						qtyValuablesType[type] -= value;
						moneyCollected[type] += value;
						cashCollectedLabel[type].setText(" $" + moneyCollected[type]);
						done = false;
					}
				}
				return done;
			}
			
			@Override
			public void run() {
				if (putValuableOfType(currentType, currentTotalValue)) {
					currentType++;
					if (currentType > 3) {
						cancel();
					} else {
						currentTotalValue = qtyValuablesType[currentType];
					}
				}
			}
		}, 6, 0.035f
		);
		
		// Estimates how long the tally takes so the later elements can wait for it. Removing 10%
		// per tick takes about ln(q) / -ln(0.9) ticks: for q = 100 that is 4.605 / 0.1054, or
		// about 43.7 ticks, which at 0.035 s each is about 1.53 s. A zero amount adds nothing and
		// q = 1 adds 0.
		float totalTimeToDistributeCoins = 0;
		float qtyValuablesType[] = {
				Game.getGame().getGameState().currentLevelStat.coinValueCollected,
				Game.getGame().getGameState().currentLevelStat.rubyValueCollected,
				Game.getGame().getGameState().currentLevelStat.diamondValueCollected,
				Game.getGame().getGameState().currentLevelStat.treasureValueCollected };
		
		for (int i=0; i<4; i++) {
			if (qtyValuablesType[i] > 0)
				totalTimeToDistributeCoins += -Math.log(qtyValuablesType[i]) / Math.log(1.0 - 0.1f);
		}
		totalTimeToDistributeCoins *= 0.035f;
		
		performanceWindow.row();
		for (int i = 0; i < cashCollectedButtons.length; i++) {
			performanceWindow.add(cashCollectedButtons[i]).width(300).left().padBottom(5);
		}
		performanceWindow.row();
		
		float totalBonus = 0;
		
		final float timeStep = 0.5f;		
		float timeDelay = 0;
		
		Array<String> labels = new Array<String>();
		// Only bonuses whose check() passes are shown, each timeStep (0.5 s) after the one before,
		// once the estimated tally has ended. Their fractions are summed into totalBonus.
		for (Bonus bonus : levelBonus.getBonus()) {
			if (bonus.check()) {
				insideTable.add(bonus).size(bonus.getWidth(), 
						bonus.getHeight()).top().padLeft(30);
				labels.add("+" + bonus.getBonusInPercent() + "%");
				bonus.addAction(sequence(alpha(0), scaleTo(3,3), 
						delay(6+totalTimeToDistributeCoins+timeDelay), parallel(run(new Runnable() {
					public void run() {
                        Game.getSoundManager().playSound(Game.getSoundManager().getWonBonusSound(), 0);
					}
				}), fadeIn(0.5f), scaleTo(1,1,0.4f))));
				totalBonus +=  bonus.getBonus();
				timeDelay += timeStep;
			}
		}

		insideTable.row();
		for (int i=0; i < labels.size; i++) {
			Label label = new Label(labels.get(i), getSkin(), "price-small");
			insideTable.add(label).top().padLeft(30);
			label.addAction(sequence(alpha(0), delay(6+totalTimeToDistributeCoins+
					i*timeStep),
					fadeIn(0.5f)));
		}
		
		// Sizes the inner group to the table's preferred size so the scroll pane knows how big its
		// content is; the pane scrolls horizontally only.
		insideGroup.setSize(insideTable.getPrefWidth(),
				insideTable.getPrefHeight());
		insideTable.setSize(insideGroup.getWidth(), insideGroup.getHeight());
		performanceWindow.add(scrollInside).colspan(4).expandX()
				.fillX().padTop(80).top().height(insideGroup.getHeight());

		performanceWindow.row();
		hLine = Game.getAssetsManager().getImage("horizontal-line");
		hLine.addAction(sequence(alpha(0), delay(6+totalTimeToDistributeCoins+timeDelay+0.25f), fadeIn(0.25f)));
		performanceWindow.add(hLine).expandX().top().colspan(4).height(10)
				.padBottom(20).padTop(20);

		performanceWindow.row();

		Label totalEarnedLabel = new Label(GameStrings.getString("level.totalearned"),
				getSkin(), "price");
		totalEarnedLabel.addAction(sequence(alpha(0), delay(6+totalTimeToDistributeCoins+timeDelay+0.5f),
											run(new Runnable() {
												public void run() {
                                   Game.getSoundManager().playSound(Game.getSoundManager().getGainStarSound(), 0);
												}
											}),
											fadeIn(0.5f)));

		performanceWindow.add(totalEarnedLabel).colspan(2).top().left().padTop(-20);

		// Shown total = collected value × (1 + totalBonus): 200 collected with bonuses of 0.10 and
		// 0.25 shows $270.
		Label totalValueLabel = new Label("$ "
			+ (int) (Game.getGame().getGameState().getCurrentStats().getTotalValueCollected() * (1 + totalBonus)),
				getSkin(), "price");
		totalValueLabel.addAction(sequence(alpha(0), delay(6.5f+totalTimeToDistributeCoins+timeDelay+0.75f),
                          run(new Runnable() {
                              public void run() {
					 Game.getSoundManager().playSound(Game.getSoundManager().getGainStarSound(), 0);
                              }
						  }),
						  fadeIn(0.5f)));
		performanceWindow.add(totalValueLabel).colspan(2).top().right().padTop(-20);
		scrollInside.setScrollY(0);

		performanceWindow.row();

        // Adds only the bonus share, 70 in that example, to the player's cash; this method does
        // not add the base amount.
        Game.getGame().getGameState().addCash((int) (Game.getGame().getGameState()
				.getCurrentStats().getTotalValueCollected() * totalBonus));

		Label continueLabel = new Label(GameStrings.getString("level.clicktocontinue"), getSkin(), "subtitle");
		continueLabel.addAction(sequence(alpha(0), delay(6.5f+totalTimeToDistributeCoins+timeDelay+1f),
                         run(new Runnable() {
                             public void run() {
                         Game.getSoundManager().playSound(Game.getSoundManager().getGainStarSound(), 0);
                             }
						 }),
						 fadeIn(1f)));
		performanceWindow.add(continueLabel).colspan(4).expand().bottom().padTop(150);

		performanceGroup.addActor(performanceWindow);
		
		// The static flag makes missionComplete() fire only while the flag is still false.
		if (!GameState.giftizMissionComplete) {
			GameState.giftizMissionComplete = true;
			Game.actionResolver.missionComplete();
		}
	}

	/**
	 * Runs one frame. The order of its steps matters: read input, decide whether play is paused,
	 * check for the end of the level, then either animate only the menus (paused) or run the whole
	 * game step, and finally draw and clear the input event.
	 */
	@Override
	public void render(float delta) {

		
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (Game.isGameLoaded()) {
			
			// A HUD button already handled this touch, so this frame does not poll; otherwise a
			// fresh touch becomes JUST_TOUCHED and a held one TOUCH_DOWN.
			if (LevelScreen.treatedEventClick) {
				LevelScreen.treatedEventClick = false;
			} else {
				if (Gdx.input.justTouched())
					inputEvent = InputEvents.JUST_TOUCHED;
				else if (Gdx.input.isTouched())
					inputEvent = InputEvents.TOUCH_DOWN;
			}

			isGamePaused = checkMenusOpened();

			background.toBack();

			if (!LevelScreen.levelEnded) {

				// Defeat is checked before victory. Both end the level once: the music fades,
				// weapon animations are cleared, the ring is removed and the HUD fades out and
				// stops taking touches.
				if (levelDefeat()) {
                    Game.getMusicManager().fadeOutAllSongs(2);
					weaponAnimationsGroup.clear();
					LevelScreen.levelEnded = true;
					radialBar.remove();
					guiGroup.addAction(sequence(touchable(Touchable.disabled), fadeOut(1),
							visible(false)));

					Game.getGame().getGameState().getCurrentLevel().onDefeat();
					if (Game.getGame().getGameState().getCurrentLevel() instanceof StageConfig) {
						showDefeatScreen();					
					} else {
						// The survivor end screen compares the time with the best time before
						// checkBestTimeInSurvivor() stores the new record, so its message reflects
						// the record as it stood before this run.
						showSurvivorEndScreen();
						checkBestTimeInSurvivor(elapsedTimeSec);
					}

				} else if (levelVictory()) {
                    Game.getMusicManager().fadeOutAllSongs(2);
                    Game.getMusicManager().playSong(Game.getMusicManager().getVictoryMusic(), 2.5f);
                    weaponAnimationsGroup.clear();
					LevelScreen.levelEnded = true;
					radialBar.remove();
					guiGroup.addAction(sequence(touchable(Touchable.disabled), fadeOut(1),
							visible(false)));
					skillBarFilled.setVisible(false);
					// Stats are recorded and the victory window is built after
					// PERFORMANCE_SCREEN_DELAY; the Timer still runs then, since nothing is paused
					// yet.
					Timer.schedule(new Timer.Task() {
						@Override
						public void run() {
							LevelScreen.this.onLevelVictory();
							LevelScreen.this.showPerformanceScreen();
						}
					}, GameConfig.PERFORMANCE_SCREEN_DELAY);
				}
			}

			// While paused, stage.act() is not called, so enemies and valuables freeze, and only
			// the menu, end-screen, text and achievement layers keep animating. guiGroup acts only
			// while it has pending actions, such as its end-of-level fade.
			if (isGamePaused) {
                if (guiGroup.getActions().size > 0)
                    guiGroup.act(delta);
                radialBar.setVisible(false);
				performanceGroup.act(delta);
				weaponsCircularListGroup.act(delta);
				weaponSelectIcon.act(delta);
				textLayer.act(delta);
				achievementScreenGroup.act(delta);

				// During an in-level pause the Timer is stopped and every scheduled task is pushed
				// back by this frame's duration. Once the level has ended the Timer keeps running,
				// which the end-screen tally and the slide timings depend on.
				if (!LevelScreen.levelEnded) {
					Timer.instance().stop();
					Timer.instance().delay((long) (delta * 1000));
				}

			} else {
				radialBar.setVisible(true);

				if (radialDrawable.getAngle() >= 359) {
					weaponSelectIcon.setFrameDrawable("ready");
				}
				else {
					weaponSelectIcon.setFrameDrawable("main");
				}

				if (!LevelScreen.levelEnded) {
					// The scaled delta is used from here on, for the weapon ring and for
					// stage.act(), but only while the level is running.
					delta *= LevelScreen.timeMultiplier;
				    updateCash();
                    
					if (Game.getGame().getGameState().getCurrentLevel() instanceof SurvivorConfig
							|| Game.getGame().debugMode)
						updateClock();

					// While an upgrade is active the ring and the weapon image are greyed out,
					// matching the weapon button, which refuses clicks in that state.
					if (Game.getGame().getGameState().getCurrentLevel().doUpdateUpgrades()) {
						if (Upgrade.upgradeIsActive) {
                            ((RadialSprite)radialBar.getDrawable()).setColor(new Color(Color.DARK_GRAY));
							weaponSelectIcon.getWeaponImg().setColor((new Color(Color.DARK_GRAY)));						}
						else {
                            ((RadialSprite)radialBar.getDrawable()).setColor(new Color(Color.WHITE));
							weaponSelectIcon.getWeaponImg().setColor((new Color(Color.WHITE)));
                        }

						updateUpgradesState();

						skillBarDrawable.setAngle(getEnergyAngle());
						skillBarLabel.setText(Integer.toString(energyValue));
					}

					if (LevelScreen.playerInteractionOn)
						playerInteraction(inputEvent, getMouseX(),
										  getMouseY());

                    // Each glue spot slows every enemy whose centre lies within its radius;
                    // comparing squared distances avoids a square root. With a squared radius of
                    // 10000 (radius 100), an enemy 80 px away (6400) is slowed. The slow is
                    // applied again every frame the enemy stays inside.
                    for (GlueFocus g : Glue.glueFocuses) {
                        for (Actor actor : foreground.getChildren()) {
                            if (actor instanceof Enemy) {
                                Vector2 enemyPos = new Vector2(((Enemy)actor).getCenterX(),
                                                               ((Enemy)actor).getCenterY());
                                Vector2 gluePos = new Vector2(g.getCenterX(), g.getCenterY());
                                if (enemyPos.dst2(gluePos) <= g.getSqrRadius()) {
									((Enemy)actor).slow(6, Game.getGame().getGameState().getGlueSlowFactor());
                                }
                            }
                        }
					}
				}

				// Advances the cooldown ring by the selected weapon's step for this delta.
				radialDrawable.incAngleBy(Game.getGame().getGameState().getSelectedWeapon().getDegStepPerFrame(delta));

                // Restarts the Timer stopped during a pause, every unpaused frame.
                Timer.instance().start();
				stage.act(delta);
				// Sorting the foreground every frame keeps actors lower on the screen drawn over
				// those above them.
				foreground.getChildren().sort(new ActorComparator());
			}

			stage.draw();

			if (Game.getGame().debugMode)
				Debug.draw(stage);

			// Clears the event so one touch is handed to the weapon only in the frame it was seen.
			LevelScreen.inputEvent = InputEvents.NONE;
	
		}
	}

	private void checkBestTimeInSurvivor(int elapsedTimeSec) {
		int bestTime = Game.getGame().getGameState().bestTimeSurvivor;
		if (elapsedTimeSec > bestTime)
			Game.getGame().getGameState().bestTimeSurvivor = elapsedTimeSec;
	}

	/**
	 * An empty string marks an empty upgrade slot; each equipped upgrade gets the current energy
	 * so it can update its state.
	 */
	private void updateUpgradesState() {
		String[] upgradesEquipped = Game.getGame().getGameState().upgradesEquipped;
		for (String anUpgradesEquipped : upgradesEquipped) {
			if (!anUpgradesEquipped.equals("")) {
                Game.getGame().gConfig.upgradesList.get(anUpgradesEquipped).updateState(energyValue);
            }
		}
	}

	/**
	 * Integer angle of the energy ring: with energy 50 and max 100, 50 × 360 / 100 + 1 = 181
	 * degrees. Zero energy still gives 1 degree, and full energy gives 361.
	 */
	private static int getEnergyAngle() {
		return ((energyValue * 360) / Game.getGame().getGameState().maxEnergyValue) + 1;
	}

	boolean checkMenusOpened() {
		return showGameMenu || showWeaponSelectionMenu || performanceScreenDown;
	}

	/**
	 * Handles one frame of player input for the selected weapon: startHitting, then hits and
	 * valuable grabs when there is a touch event, then the combo effects that read this turn's
	 * kill count. endHitting runs last, after every step that reads this turn's results. The combo
	 * steps run even when there is no event.
	 */
	public static void playerInteraction(InputEvents event, float x, float y) {
		if (!attacklocked) {
			Game.getGame().getGameState().getSelectedWeapon().startHitting(event, x, y);
		}
		
		if (event != InputEvents.NONE)

			playerHit(event, Game.getGame().getGameState().getSelectedWeapon(), x, y);

		if (!attacklocked) {
			displayComboMessages();
			spawnComboValuables();
			updateBestCombo();

			// An attack sets the cooldown ring back to empty.
			if (Game.getGame().getGameState().getSelectedWeapon().isAttacked()) {
				radialDrawable.setAngle(0);
			}

			if (Game.getGame().getGameState().getSelectedWeapon().getHitInThisTurn())
				Game.getGame().getGameState().attacks++;
			
			Game.getGame().getGameState().getSelectedWeapon().endHitting();
		}
	}

	/**
	 * Kills in one turn decide the reward at the attack point: 3 or more give a diamond, exactly 2
	 * a ruby, and fewer give nothing.
	 */
	private static void spawnComboValuables() {
		int enemiesKilled = Game.getGame().getGameState().getSelectedWeapon().getEnemiesKilledInThisTurn();
		int attackPosX = (int) (Game.getGame().getGameState().getSelectedWeapon().getAttackPosX());
		int attackPosY = (int) (Game.getGame().getGameState().getSelectedWeapon().getAttackPosY());

		LevelConfig level = Game.getGame().getGameState().getCurrentLevel();

        if (enemiesKilled > 2) {
			Valuable prize = new Diamond(attackPosX, attackPosY,
					level.getDiamondValue());
			foreground.addActor(prize);
		} else if (enemiesKilled > 1) {
			Valuable prize = new Ruby(attackPosX, attackPosY,
					level.getRubyValue());
			foreground.addActor(prize);
		}
	}

	/**
	 * Shown only for 2 or more kills. x is clamped to [330, screen width - 330] so the centred
	 * text stays on screen: on a 1920 px screen an attack at x = 100 shows at 330.
	 */
	protected static void displayComboMessages() {
		int enemiesKilled = Game.getGame().getGameState().getSelectedWeapon().getEnemiesKilledInThisTurn();
		int attackPosX = (int) (Game.getGame().getGameState().getSelectedWeapon().getAttackPosX());
		int attackPosY = (int) (Game.getGame().getGameState().getSelectedWeapon().getAttackPosY());

		if (enemiesKilled > 1) {
			createTextMsg(
					enemiesKilled
							+ "x " + GameStrings.getString("level.combo_suffix"),
					MathUtils.clamp(attackPosX, 330,
							getScreenWidth() - 330), attackPosY, 1.5f, true);
		}
	}

	protected static void updateBestCombo() {
		if (Game.getGame().getGameState().getCurrentStats().getBestCombo() < Game.getGame().getGameState()
				.getSelectedWeapon().getEnemiesKilledInThisTurn()) {
			Game.getGame().getGameState().getCurrentStats().setBestCombo(Game.getGame().getGameState()
					.getSelectedWeapon().getEnemiesKilledInThisTurn());
		}
	}

	/**
	 * Records the victory stats before they are saved. Each Food child, decoys included, scores 1
	 * - clamp(distance from its starting spot / half the screen width, 0, 1). On a 1920 px screen
	 * a food moved 240 px scores 1 - 240/960 = 0.75, and one moved 960 px or more scores 0. Saved
	 * food counts foods minus decoys.
	 */
	private void onLevelVictory() {
		LevelStats currentLevelStats = Game.getGame().getGameState().getCurrentStats();
		currentLevelStats.setButterflyLeftAlive(!butterflyKilled); 

		float sumDistanceFactor = 0.0f;

		for (Actor actor : foreground.getChildren()) {
			if (actor instanceof Food) {
				Vector2 foodInitialPos = ((Food) actor).initialPos;
				Vector2 distance = new Vector2(actor.getX() - foodInitialPos.x, actor.getY()
						- foodInitialPos.y);
				sumDistanceFactor += 1 - MathUtils.clamp(distance.len()
						/ (getScreenWidth() / 2f), 0, 1);
			}
		}

		currentLevelStats.setSumDistanceFactor(sumDistanceFactor);
		currentLevelStats.setSavedFood(numberOfObjectInGroup(foreground, Food.class)
									   - numberOfObjectInGroup(foreground, DecoyFood.class));
		currentLevelStats.setTotalNbFood(Game.getGame().getGameState().getNbFood());

		Game.getGame().getGameState().saveCurrentStats();
		Game.getGame().getGameState().getCurrentLevel().onVictory();

		// Killing the butterfly resets the streak of spared butterflies; leaving it alive extends
		// the streak by one.
		if (butterflyKilled)
			Game.getGame().getGameState().streakOfButterfliesSpared = 0;
		else
			Game.getGame().getGameState().streakOfButterfliesSpared++;

		Game.getGame().getGameState().levelsVictory++;
		Game.getGame().getGameState().checkAchievements(GameConfig.Achievement.Type.END_LEVEL);
	}

	/**
	 * Adds the first getNbFood() entries of the configured foods to the foreground, named food0,
	 * food1 and so on.
	 */
	protected void createFood() {
		int nbOfFoods = Game.getGame().getGameState().getNbFood();

		Food food;
		for (int i = 0; i < nbOfFoods; i++) {
			food = Game.getGame().gConfig.foods[i].getFood();
			food.setName("food" + i);
			foreground.addActor(food);
		}
	}

	/**
	 * Counts direct children only; isAssignableFrom also counts subclasses, so counting Food
	 * includes DecoyFood.
	 */
	public static int numberOfObjectInGroup(Group g, @SuppressWarnings("rawtypes") Class c) {
		int numOfObjs = 0;
		for (Actor actor : g.getChildren())
			if (c.isAssignableFrom(actor.getClass()))
				numOfObjs++;

		return numOfObjs;
	}

	/**
	 * Slides the end window up over 0.45 s, then after 0.5 s either restarts or leaves. Leaving
	 * shows an interstitial when ads are on and logs a level-completed event first.
	 */
	private void endLevel(final boolean restart) {

       hidePerformanceScreen(0.45f);

		
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				if (restart) {
					restart();
				} else {
					if (Game.actionResolver.showAds()) {
						Game.actionResolver.showInterstitial();
					}
					Game.actionResolver.event( "level", "completed", LevelScreen.this.game.getGameState().getCurrentLevelId());
					LevelScreen.exitLevel();
				}
			}
		}, 0.5f);
	}

	/**
	 * Closes the in-game menu flag, turns off equipped upgrades and, after 0.3 s, asks the game to
	 * show LevelScreen again, which runs show() and rebuilds the level.
	 */
	public void restart() {
        showGameMenu = false;
        clearActiveUpgrades();
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				LevelScreen.this.game.changeScreen(LevelScreen.class);
			}
		}, 0.3f);
	}

	/**
	 * Logs a quit event and counts the quit for stage levels, logs a tutorial quit for tutorials,
	 * and logs nothing for other level types before leaving.
	 */
	private void quit() {
		showGameMenu = false;
        if (Game.getGame().getGameState().getCurrentLevel() instanceof StageConfig) {
			Game.actionResolver.event( "level", "quit", game.getGameState().getCurrentLevelId());
			Game.getGame().getGameState().quits++;
		} else if (Game.getGame().getGameState().getCurrentLevel() instanceof TutorialConfig) {
			Game.actionResolver.event( "tutorial", "quit");
		}
		exitLevel();
	}

	/**
	 * Chooses the destination when the delayed task runs: survivor levels go to the main menu; a
	 * pending ending goes to the game-over screen, after clearing the flag and saving so it shows
	 * only once; all other levels go to level select.
	 */
	public static void exitLevel() {
        clearActiveUpgrades();
		final Game game = Game.getGame();
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
                if (Game.getGame().getGameState().getCurrentLevel() instanceof SurvivorConfig)
                    game.changeScreen(MainMenuScreen.class);
				else if (Game.getGame().getGameState().showEnding) {
					Game.getGame().getGameState().showEnding = false;
					game.saveState();
					game.changeScreen(GameOverScreen.class);
				}
                else
                    game.changeScreen(LevelSelectScreen.class);
			}
		}, 0.3f);
	}

    /**
     * Names with no matching upgrade, such as empty slots, are skipped.
     */
    public static void clearActiveUpgrades() {
        for (String name : Game.getGame().getGameState().upgradesEquipped) {
            Upgrade upgrade = Game.getGame().gConfig.upgradesList.get(name);
            if (upgrade != null)
                upgrade.setActive(false);
        }
    }

	/**
	 * Spawns an enemy of the given class just off a random side, at a height between 250 px and
	 * screen height - 250. The class needs a (float, float, int) constructor. After construction
	 * it is pushed out by another full width: on the left, a 200 px enemy ends at x = -350 - 200 =
	 * -550.
	 */
	public static Enemy createEnemy(Class enemyType, int level) {
		boolean createOnTheLeft = Game.rand.nextBoolean();
		float x, y;

		if (createOnTheLeft) {
			x = -350;
			y = Game.rand.nextFloat() * (getScreenHeight() - 500) + 250;
		} else {
			x = getScreenWidth() + 350;
			y = Game.rand.nextFloat() * (getScreenHeight() - 500) + 250;
		}
		Enemy enemy = null;

        try {
			enemy = (Enemy) enemyType.getConstructor(float.class,float.class,int.class)
					.newInstance(x, y,level);
        } catch (Exception e) {
            e.printStackTrace();
        }

		enemy.setX((createOnTheLeft ? -1 : 1) * enemy.getWidth() + enemy.getX());
		
		foreground.addActor(enemy);
		return enemy;

	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}

	/**
	 * Pauses play, builds the victory window at 1.5 × screen height and, after 3 s, slides it down
	 * by 1.42 × screen height over 1 s, so it settles at 0.08 × screen height. The window stays
	 * untouchable until 9 s, so a tap during the animations cannot dismiss it.
	 */
	private void showPerformanceScreen() {
		isGamePaused = true;

		buildEndScreen();

		putCentralMessage(GameStrings.getString("level.victory"), true);
		performanceScreenDown = true;

		performanceGroup.findActor("endWindow").addAction(parallel(sequence(delay(9), touchable(Touchable.enabled)),
				sequence(delay(3), moveBy(0,-getScreenHeight()*1.42f,1))));
		performanceGroup.toFront();
	}

	private void showSurvivorEndScreen() {
		isGamePaused = true;

		Table timeInfo = createNewTable();
		// With no size set, the table centres its content on this point, the top centre of the
		// screen.
		timeInfo.setPosition(getScreenCenterX(), getScreenHeight());
		performanceGroup.addActor(timeInfo);
        
		String bestTimeStr = formatValueInTime(Game.getGame().getGameState().bestTimeSurvivor);
		Label bestMsg = new Label(GameStrings.getString("survivor.besttime") + " " + bestTimeStr,
								  getSkin(),
								  "presentation-green");
		bestMsg.addAction(sequence(alpha(0), delay(2), fadeIn(1.25f)));
		
		Label timeMsg = new Label(GameStrings.getString("survivor.yourtime") + " " + getClockTime(),
								  getSkin(),
								  "presentation");
		timeMsg.addAction(sequence(alpha(0), delay(3), fadeIn(1.25f)));	
		
		String congratText = (elapsedTimeSec > Game.getGame().getGameState().bestTimeSurvivor)
			? Utils.fitText(GameStrings.getString("survivor.beattime"), 45)
			: Utils.fitText(GameStrings.getString("survivor.notbeattime"), 45);
		
		Label congratMsg = new Label(congratText, getSkin(), "price");
		congratMsg.addAction(sequence(alpha(0), delay(4.5f), fadeIn(1.25f)));
		
		timeInfo.add(bestMsg).padTop(50);
		timeInfo.row();
		timeInfo.add(timeMsg).padTop(-20);
		timeInfo.row();
		timeInfo.add(congratMsg).padTop(20);
		timeInfo.row();
        timeInfo.add("").expand();

		performanceScreenDown = true;		
		
		TextButton retryButton = buildPerformanceRetryButton();
		TextButton levelSelectButton = buildPerformanceLevelSelectButton();

		Table table = createNewTable();
		table.setName("endWindow");
		performanceGroup.addActor(table);
		table.add(levelSelectButton).uniform().fill().width(750).height(200).padRight(40);
		table.add(retryButton).uniform().fill().width(750).height(200);
		// The button row starts at 1.2 × screen height and, after 1 s, slides down by 1.05 ×
		// screen height, so it ends at 0.15 × screen height.
		table.setPosition(getScreenCenterX() - table.getWidth() / 2.0f, getScreenHeight() * 1.2f);
		table.addAction(parallel(sequence(delay(1), touchable(Touchable.enabled)),
								 sequence(delay(1), moveBy(0,-getScreenHeight()*1.05f,1))));

		performanceGroup.toFront();
		timeInfo.toFront();
	}

	/**
	 * Dims the level with a black overlay that reaches half opacity over 3 s, shows the defeat
	 * message, and slides the buttons in from 1.4 × screen height to 0.2 × screen height after 3
	 * s. They become clickable at 5 s, and when ads are on a helper message with a link appears
	 * once they arrive.
	 */
	private void showDefeatScreen() {
		isGamePaused = true;

		Image blackScreen = Game.getAssetsManager().getImage("blackscreen");
		blackScreen.setSize(getScreenWidth(), getScreenHeight());
		blackScreen.addAction(sequence(alpha(0), alpha(0.5f, 3)));
		textLayer.addActor(blackScreen);

		putCentralMessage(GameStrings.getString("level.defeat"), false);
		performanceScreenDown = true;

		TextButton retryButton = buildPerformanceRetryButton();
		TextButton levelSelectButton = buildPerformanceLevelSelectButton();

		Table table = createNewTable();
		table.setName("endWindow");
		performanceGroup.addActor(table);
		table.add(levelSelectButton).uniform().fill().width(750).height(120).padRight(40);
		table.add(retryButton).uniform().fill().width(750).height(120);
		table.row();

		Label defeatMsg = new Label(Utils.fitText(pickDefeatReminderMessage(), 45), getSkin(), "price");
		defeatMsg.addAction(sequence(alpha(0), delay(4.5f), fadeIn(1.25f)));
		table.add(defeatMsg).padTop(60).colspan(2).expandX();

		Runnable showHelper = new Runnable() {
				public void run() {
					if (Game.actionResolver.showAds()) {
						showHelperMessage(GameStrings.getString("defeat_more_games"), getScreenHeight()/2.2f, new Runnable() {
								public void run() {
									Game.actionResolver.adLink();
								}
							});
					}
				}
			};
		
		table.setPosition(getScreenCenterX() - table.getWidth() / 2.0f, getScreenHeight() * 1.4f);
		table.addAction(parallel(sequence(delay(5), touchable(Touchable.enabled)),
								 sequence(delay(3), moveBy(0,-getScreenHeight()*1.2f,1), run(showHelper))));
		performanceGroup.toFront();
	}

	/**
	 * Points the player to the shop if they have never visited it; otherwise suggests using an
	 * upgrade.
	 */
	private String pickDefeatReminderMessage() {
		return (!Game.getGame().getGameState().everBeenInWeaponsShop)
				? GameStrings.getString("level.defeatreminder.shop")
				: GameStrings.getString("level.defeatreminder.useupgrade");
	}

    /**
     * Clearing the flag unpauses play; the first actor named endWindow moves up by 0.93 × screen
     * height over time seconds.
     */
    private void hidePerformanceScreen(float time) {
		performanceScreenDown = false;
        performanceGroup.findActor("endWindow").addAction(moveBy(0, getScreenHeight() * 0.93f, time));
    }

	/**
	 * Foreground children are copied into lists first, so hits and catches happen outside the loop
	 * over the children. Every enemy is offered to the weapon, which decides whether it is hit,
	 * and every valuable is checked against the touch point.
	 */
	public static void playerHit(InputEvents event, Weapon selectedWeapon, float x, float y) {
		Array<Valuable> valuables = new Array<Valuable>();
		Array<Enemy> enemies = new Array<Enemy>();

		for (Actor actor : foreground.getChildren()) {
			if (actor instanceof Valuable) {
				valuables.add((Valuable) actor);
			} else if (actor instanceof Enemy) {
				enemies.add((Enemy) actor);
			}
		}
		if (!attacklocked) {
			for (Enemy e : enemies) {
				selectedWeapon.hitEnemyOn(e);
			}
		}
		if (!grabValuableLocked) {
			for (Valuable v : valuables) {
				grabCoinsAroundPos(v, x, y);
			}
		}
	}

	/**
	 * Compares the distance from the prize centre to the touch point with two radii: within the
	 * catch radius the prize is caught; otherwise, within the suck radius, it is pulled along the
	 * vector toward the touch.
	 */
	private static void grabCoinsAroundPos(Valuable prize, float x, float y) {
		Vector2 actorPos = new Vector2(prize.getX() + prize.getWidth() / 2,
				prize.getY() + prize.getHeight() / 2);
		Vector2 touchedPos = new Vector2(x, y);
		Vector2 direction = touchedPos.sub(actorPos);
		float dist = direction.len();

		if (dist < prize.getPlayerCatchRadius()) {
			prize.getCaught();
		} else if (dist < prize.getSuckRadius()) {
			prize.moveToDirection(direction, dist);
		}
	}

	/**
	 * Stretches the background to the screen and adds four detail images, detailPath1 to
	 * detailPath4, placed at the top-left, top-right, bottom-left (left at its default position
	 * 0,0) and bottom-right corners.
	 */
	public static void loadLevelBg(String imagePath, String detailPath) {
		Image levelBg = Game.getAssetsManager().getImage(imagePath);
		levelBg.setName("levelBg");
		levelBg.setSize(getScreenWidth(), getScreenHeight());
		levelBg.setScaling(Scaling.stretch);
		levelBg.setAlign(Align.bottom | Align.left);
		levelBg.setTouchable(Touchable.disabled);
		background.addActor(levelBg);

		Image[] detailBg = new Image[4];

		for (int i = 0; i < detailBg.length; i++) {
			detailBg[i] = Game.getAssetsManager().getImage(detailPath + (i + 1));
			detailBg[i].setTouchable(Touchable.disabled);
			detailStage.addActor(detailBg[i]);
		}

		detailBg[0].setPosition(0, getScreenHeight() - detailBg[0].getHeight());
		detailBg[1].setPosition(getScreenWidth() - detailBg[1].getWidth(),
				getScreenHeight() - detailBg[1].getHeight());
		detailBg[3].setPosition(getScreenWidth() - detailBg[3].getWidth(), 0);
	}

	/**
	 * Victory needs the level to report done, no living enemies left that count, and no valuables
	 * left on the field.
	 */
	private boolean levelVictory() {
		return Game.getGame().getGameState().getCurrentLevel().isLevelDone() && areAllEnemiesDead()
				&& areAllValuablesCaught();
	}

	private boolean levelDefeat() {
		return isAllFoodTaken();
	}

	/**
	 * Defeat happens once no Food child is left in the foreground, decoys included.
	 */
	private boolean isAllFoodTaken() {
		for (Actor actor : foreground.getChildren()) {
			if (actor instanceof Food) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Butterflies, drones and dead enemies still in the group are ignored, so only living regular
	 * enemies block victory.
	 */
	public static boolean areAllEnemiesDead() {
		for (Actor actor : foreground.getChildren()) {
			if (actor instanceof Enemy && !((Enemy) actor).isDead() && !(actor instanceof Butterfly) && !(actor instanceof Drone)) {
				return false;
			}
		}
		return true;
	}

	public static boolean areAllValuablesCaught() {
		for (Actor actor : foreground.getChildren()) {
			if (actor instanceof Valuable) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Each uncarried decoy replaces the pick with probability 1/k, where k is its place in the
	 * scan; for three decoys, each ends up chosen with chance 1/3. Returns null when none are
	 * free.
	 */
	public static Food fetchDecoyFood() {
		Food selectedFood = null;
        float foodsFound = 0;
		// picks one uncarried decoy uniformly at random (reservoir sampling)
		for (Actor actor : foreground.getChildren()) {
			if (actor instanceof DecoyFood) {
                DecoyFood food = (DecoyFood)actor;
                if (!food.isBeingCarriedByEnemy()) {
                    foodsFound++;
                    if (Game.rand.nextFloat() < (1.0f / foodsFound)) {
                        selectedFood = food;
                    }
				}
			}
		}
		return selectedFood;
	}

    /**
     * Same selection as fetchDecoyFood, but over all uncarried Food, decoys included.
     */
    public static Food fetchFreeFood() {
		Food selectedFood = null;
        float foodsFound = 0;
		// picks one uncarried food uniformly at random (reservoir sampling)
		for (Actor actor : foreground.getChildren()) {
			if (actor instanceof Food) {
                Food food = (Food)actor;
                if (!food.isBeingCarriedByEnemy()) {
                    foodsFound++;
                    if (Game.rand.nextFloat() < (1.0f / foodsFound)) {
						selectedFood = food;
                    }
				}
			}
		}
		return selectedFood;
	}

	/**
	 * Takes back only the coin value collected this level; the other valuable types are untouched.
	 */
	protected void loseMoneyCollected() {
		int moneyCollected = Game.getGame().getGameState().currentLevelStat.coinValueCollected;
		 Game.getGame().getGameState().addCash(-moneyCollected);
	}

	/**
	 * Orders actors by descending y, so actors higher on screen draw first and lower ones draw
	 * over them. A flying enemy's y is lowered by 100000, so it always sorts after ground actors
	 * and draws on top.
	 */
	public class ActorComparator implements Comparator<Actor> {
		@Override
		public int compare(Actor actor1, Actor actor2) {
			// a negative integer, zero, or a positive integer as the first
			// argument is less than, equal to, or greater than the second.
			int i = 0;

			// Enemy doesn't matter when comparing FlyingEnemy (enemies passing
			// through others)
			float y1 = actor1.getY()
					+ ((actor1 instanceof FlyingEnemy) ? -100000 : 0);

			float y2 = actor2.getY()
					+ ((actor2 instanceof FlyingEnemy) ? -100000 : 0);

			if (y1 > y2)
				i = -1;
			else if (y1 == y2)
				i = 0;
			else
				i = 1;

			return i;
		}
	}

	/**
	 * Builds one icon per owned weapon, padded with empty frames up to NUMBER_OF_WEAPONS_IN_MENU,
	 * and spaces the slots evenly on a 500 px circle. Angle 0 is straight up and angles grow
	 * clockwise, since sin gives x and cos gives y. With 6 slots the second icon sits at centre +
	 * (433, 250). Each icon starts collapsed at the screen centre at scale 0.1, and its circle
	 * slot is kept as the position to open to.
	 */
	public ArrayList<WeaponIcon> buildCircularMenu() {
		ArrayList<WeaponIcon> weaponIconList = new ArrayList<WeaponIcon>();

		for (Weapon weapon : Game.getGame().getGameState().getWeapons()) {
			weapon.initialize();
			weaponIconList.add(weapon.getWeaponIcon());
		}

		for (int i = weaponIconList.size(); i < GameConfig.NUMBER_OF_WEAPONS_IN_MENU; i++) {
			weaponIconList.add(new WeaponIcon(new Vector2(280, 280), null,
					"radialFrame"));
		}

		final int numberOfItems = GameConfig.NUMBER_OF_WEAPONS_IN_MENU;

		final double angleStep = 2 * Math.PI / numberOfItems;
		double angle = 0;

		final float RADIUS = 500;

		final Vector2 center = new Vector2(getScreenWidth() * .5f,
				getScreenHeight() * .5f);

		for (WeaponIcon w : weaponIconList) {
			w.SetOriginalPos((float) (center.x + RADIUS * Math.sin(angle) - w
					.getWidth() * .5f), (float) (center.y + RADIUS
					* Math.cos(angle) - w.getHeight() * .5f));
			w.setPosition((getScreenWidth() - w.getWidth()) * .5f,
					(getScreenHeight() - w.getHeight()) * .5f);
			w.setScale(0.1f,0.1f);
			angle += angleStep;

			// Only icons with a weapon react. A click resets the chosen weapon, empties the
			// cooldown ring, makes it the selected weapon, shows it on the main button, closes the
			// menu and records its name.
			if (w.getWeaponParent() != null) {
				w.addListener(new ClickListener() {
					@Override
					public void clicked(InputEvent event, float x, float y) {
						Actor weaponIcon = event.getTarget();
						if (weaponIcon instanceof WeaponIcon) {
							Weapon weapon = Game.getGame().gConfig.weaponsList
									.get(((WeaponIcon) weaponIcon).getWeaponParent());
							Game.actionResolver.event("weapon",weapon.getName()+"-"+weapon.getLevel(), LevelScreen.this.game.getGameState().getCurrentLevelId());
							weapon.initialize();
							radialDrawable.setAngle(0);
							Game.getGame().setSelectedWeapon(((WeaponIcon) weaponIcon).getWeaponParent());
							weaponSelectIcon.setWeaponImg(((WeaponIcon) weaponIcon)
									.getWeaponDrawable());
							closeWeaponMenu();
							weaponWasSelected.add(Game.getGame().getGameState().getSelectedWeapon().getName());

							
						}
					}
				});
			}
		}

		return weaponIconList;
	}

	/**
	 * Builds the 340 px weapon button whose home position is the bottom centre. Its touch handler
	 * opens or closes the circular menu: it marks the touch as handled, refuses it while an
	 * upgrade is active, and does nothing while the pause menu is open.
	 */
	public WeaponIcon buildSelectedWeaponButton() {
		weaponSelectIcon = new WeaponIcon(new Vector2(340, 340),
                                          Game.getGame().getGameState().getSelectedWeapon().getWeaponIcon().getWeaponDrawable(),
										  "radialFrameMain");
		weaponSelectIcon.setName("weaponSelectionIcon");

		weaponSelectIcon.SetOriginalPos(
				(getScreenWidth() - weaponSelectIcon.getWidth()) / 2, 0);

		weaponSelectIcon.addFrameDrawable("ready", "radialFrameMainReady");

		weaponSelectIcon.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);
                Game.getGame().getGameState().getSelectedWeapon().stopAnimation();

                treatedEventClick = true;

                // Don't accept click if upgrade is active
                if (Upgrade.upgradeIsActive)
                    return false;

				if (showGameMenu)
					return true;

				if (!showWeaponSelectionMenu) {
					showWeaponSelectionMenu = true;
					weaponsCircularListGroup.setVisible(true);
					Game.getSoundManager().playSound(Game.getSoundManager().getOpenWeaponMenuSound(), 0);

					// Grows the button to 1.75× and centres it at that size: for a 340 px button
					// the scaled width is 595, so x = (screen width - 595) / 2.
					weaponSelectIcon.addAction(parallel(
							scaleTo(bigScale.x, bigScale.y, 0.5f,
									Interpolation.swingOut),
							moveTo((AbstractScreen.getScreenWidth() - weaponSelectIcon
									.getWidth() * bigScale.x) * 0.5f,
									(AbstractScreen.getScreenHeight() - weaponSelectIcon
											.getHeight() * bigScale.y) * 0.5f,
									0.5f, Interpolation.swingOut)));

					// The icons fade in after 0.3 s while they expand from the centre to their
					// circle slots at normal scale.
					for (Actor w : weaponsCircularListGroup.getChildren()) {
						if (w instanceof WeaponIcon) {
							w.addAction(sequence(
									alpha(0),
									delay(0.3f),
									parallel(fadeIn(0.1f),
											moveTo(((WeaponIcon) w).GetOriginalPosX(),
													((WeaponIcon) w).GetOriginalPosY(),
													0.3f), scaleTo(
													normalScale.x,
													normalScale.y,
													0.3f))));
						}
					}
				} else {
					closeWeaponMenu();
				}
				return true;
			}
		});

		return weaponSelectIcon;
	}

	/**
	 * The button returns home over 0.5 s after a 0.35 s pause that includes the close sound. The
	 * menu flag is cleared only at the end of that sequence, so play stays paused until the button
	 * is back. The icons collapse to the centre over 0.3 s and fade out at the end.
	 */
	private void closeWeaponMenu() {
		weaponSelectIcon.addAction(sequence(
				delay(0.15f),
				run(new Runnable() {
					public void run() {
						Game.getSoundManager().playSound(Game.getSoundManager().getCloseWeaponMenuSound(), 0);
					}
				}), delay(0.2f),parallel(scaleTo(normalScale.x, normalScale.y,
						0.5f, Interpolation.swingOut), moveTo(
						weaponSelectIcon.GetOriginalPosX(),
						weaponSelectIcon.GetOriginalPosY(), 0.5f,
						Interpolation.swingOut)),

				run(new Runnable() {
					public void run() {
						showWeaponSelectionMenu = false;
						weaponsCircularListGroup.setVisible(false);
					}
				})));

		for (Actor w : weaponsCircularListGroup.getChildren()) {
			if (w instanceof WeaponIcon) {
				w.addAction(parallel(moveTo(getScreenWidth() * 0.5f,
						getScreenHeight() * 0.5f, 0.3f), scaleTo(0.1f, 0.1f,
						0.3f),
						sequence(delay(0.2f), fadeOut(0.1f))));
			}
		}
	}

	/**
	 * In-game "back" button: leaves the level through quit().
	 */
	public TextButton buildInGameGiveUpButton() {
		TextButton giveUpButton = styleMgr
				.createDefaultTextButton(GameStrings.getString("level.back"));

		giveUpButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Game.getSoundManager().playSound(Game.getSoundManager().getButtonClickSound(), 0);
				quit();
			}
		});

		return giveUpButton;
	}

	/**
	 * In-game retry: restarts right away, with no end window to slide away.
	 */
	public TextButton buildInGameRetryButton() {
		TextButton retryButton = styleMgr
				.createDefaultTextButton(GameStrings.getString("level.retry"));

		retryButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Game.getSoundManager().playSound(Game.getSoundManager()
						.getButtonClickSound(), 0);
				restart();
			}
		});

		return retryButton;
	}

	/**
	 * Retry on an end screen: slides the window away first through endLevel(true).
	 */
	private TextButton buildPerformanceRetryButton() {
		TextButton retryButton = styleMgr
				.createDefaultTextButton(GameStrings.getString("level.retry"));

		retryButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Game.getSoundManager().playSound(Game.getSoundManager()
						.getButtonClickSound(), 0);
				endLevel(true);
			}
		});

		return retryButton;
	}

	/**
	 * Closes the pause menu again through toggleMenu().
	 */
	private TextButton buildInGameCancelButton() {
		TextButton button = styleMgr
				.createDefaultTextButton(GameStrings.getString("level.return"));

		button.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Game.getSoundManager().playSound(Game.getSoundManager().getButtonClickSound(), 0);
				toggleMenu();
			}
		});

		return button;
	}

	/**
	 * Back button on an end screen: slides the window away, then leaves through endLevel(false).
	 */
	private TextButton buildPerformanceLevelSelectButton() {
		TextButton levelSelectButton = styleMgr.createDefaultTextButton(GameStrings
				.getString("level.back"));

		levelSelectButton.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Game.getSoundManager().playSound(Game.getSoundManager()
						.getButtonClickSound(), 0);
				endLevel(false);
			}
		});

		return levelSelectButton;
	}

	/**
	 * Pause button drawn from the "pause-btn" image at 90% opacity; a touch opens or closes the
	 * pause menu unless the weapon menu is open, and always marks the touch as handled.
	 */
	public ImageTextButton buildInGameMenuButton() {

		ImageTextButtonStyle menuBtnStyle = new ImageTextButtonStyle();

        menuBtnStyle.font = getSkin().getFont("main-text-font");
		menuBtnStyle.imageUp = Game.getAssetsManager().getTextureRegionDrawable(
				"pause-btn");

		ImageTextButton menuButton = new ImageTextButton("", menuBtnStyle);
		menuButton.getImage().getColor().a = 0.9f;

		menuButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);
                Game.getGame().getGameState().getSelectedWeapon().stopAnimation();
				treatedEventClick = true;

				if (!showWeaponSelectionMenu) {
					toggleMenu();
					Game.getSoundManager().playSound(Game.getSoundManager()
							.getPauseSound(), 0);
				}

				return true;
			}
		});

		return menuButton;
	}

	/**
	 * Flips the menu flag and the table's visibility together. When ads are on, the banner is
	 * shown as the menu opens and hidden as it closes, based on the visibility before the flip.
	 * Without the table, only the flag changes.
	 */
	private void toggleMenu() {
		showGameMenu = !showGameMenu;

        Table menuTable = guiGroup.findActor("gameMenu");

		if (menuTable != null) {
			if (Game.actionResolver.showAds()) {
				if (menuTable.isVisible()) {
					Game.actionResolver.hideBanner();
				} else {
					Game.actionResolver.showBanner();
				}
			}
			menuTable.setVisible(!menuTable.isVisible());
		}
	}
	
	@Override
	public boolean keyDown(int keycode) {
		
		// The back key toggles the pause menu except while the weapon menu is open or after the
		// level has ended; it returns false so the key stays unhandled.
		if (keycode == Input.Keys.BACK &&  !showWeaponSelectionMenu && !levelEnded) {
			Game.getSoundManager().playSound(Game.getSoundManager()
											 .getButtonClickSound(), 0);			
			toggleMenu();
		}
		return false;
	}

	/**
	 * The label fades in after 0.5 s. With removeImmediately, the run action starts together with
	 * the fade-in, so removeCentralMessage() is called on the first act and the label is removed
	 * about 3.5 s later. Only the latest label is kept in centralLabel.
	 */
	public void putCentralMessage(String text, boolean removeImmediately) {
		centralLabel = new Label(text, getSkin(), "presentation");
		centralLabel.setTouchable(Touchable.disabled);
		centralLabel.setPosition(
				(getScreenWidth() - centralLabel.getWidth()) / 2,
				(getScreenHeight() - centralLabel.getHeight()) / 2);
		centralLabel.addAction(sequence(alpha(0), delay(0.5f),
				fadeIn(0.5f)));
		if (removeImmediately)
			centralLabel.addAction(run(new Runnable() {
				public void run() {
					removeCentralMessage();
				}
			}));
		textLayer.addActor(centralLabel);

	}

	/**
	 * Acts on whichever label was created last.
	 */
	public void removeCentralMessage() {
		centralLabel.addAction(sequence(delay(3), fadeOut(0.5f),
				Actions.removeActor()));
	}

	/**
	 * The window is modal and may sit outside the stage so it can start off screen. It starts
	 * untouchable until showPerformanceScreen() enables it, and a click anywhere on it leaves the
	 * level and marks the touch as handled.
	 */
	protected Window buildPerformanceWindow(String title) {
		Window w = new Window("", getSkin());
		w.clear();
		w.setSkin(getSkin());
		w.setName("endWindow");
		w.setWidth(getScreenWidth() * GameConfig.PERFORMANCE_SCREEN_WIDTH);
		w.setHeight(getScreenHeight() * GameConfig.PERFORMANCE_SCREEN_HEIGHT);
		w.setModal(true);
		w.setKeepWithinStage(false);
		w.setTouchable(Touchable.disabled);
		w.setVisible(true);

		w.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				Game.getSoundManager().playSound(Game.getSoundManager()
						.getLeaveVictoryScreenSound(),0);
				endLevel(false);
				treatedEventClick = true;
			}
		});

		return w;
	}

	/**
	 * Stacks the 170 px energy bar from back to front: the empty ring, the radial fill and the
	 * number label centred on top. The group ignores touches.
	 */
	private Group buildEnergyBar() {

		int skillBarSize = 170;

        skillBarDrawable = new RadialSprite(
				Game.getAssetsManager().getAtlasRegion("mana-bar-full"));
        skillBarDrawable.interpolateValues(true, 0.03f);
        skillBarDrawable.setAngle(0);

		skillBarEmpty = Game.getAssetsManager().getImage("mana-bar-empty");
		skillBarEmpty.setSize(skillBarSize, skillBarSize);
        skillBarFilled = new Image(skillBarDrawable);
        skillBarFilled.setSize(skillBarSize, skillBarSize);

		skillBarLabel = new Label("0", getSkin(), "price2-white");
		skillBarLabel.setColor(new Color(Color.CYAN));
		Table labelTable = new Table();
		labelTable.setSize(skillBarSize, skillBarSize);
		labelTable.add(skillBarLabel).align(Align.center).center().padBottom(5);

		Group skillBar = new Group();
        skillBar.setTouchable(Touchable.disabled);
		skillBar.setSize(skillBarSize, skillBarSize);
		skillBar.addActor(skillBarEmpty);
		skillBar.addActor(skillBarFilled);
		skillBar.addActor(labelTable);

		return skillBar;
	}

	/**
	 * When the app is paused, opens the pause menu unless it is already open, so play comes back
	 * paused.
	 */
	@Override
	public void pause() {
		if (!showGameMenu) {
			toggleMenu();
		}
		super.pause();
	}

	/**
	 * Message windows go into the top layer, above the HUD.
	 */
	@Override
	public void addMessageWindow(Window w) {
		performanceGroup.addActor(w);
	}

	/**
	 * Stage progress bar driven by its own Timer task, which adds 0.1 to clock every 0.1 s.
	 * Because render() stops the Timer during pauses, progress pauses too. Children hang below the
	 * group's origin: the bar at y = -50, the flag under its right end at x = 500 - 7.5 = 492.5,
	 * and the label centred at y = -20.
	 */
	public class LevelProgressBar extends Group {
		private static final float CLOCK_INTERVAL = 0.1f;

		private final Slider progressBar;
		private final Image flag;
		private float clock;
		private float totalTime;
 
		public LevelProgressBar() {
			progressBar = new Slider(0.0f, 1.0f, 0.001f, false, getSkin(), "progress-bar");
			flag = Game.getAssetsManager().getImage("flag");
			clock = 0.0f;
			totalTime = 0.0f;

            progressBar.setDisabled(true);
            progressBar.setAnimateDuration(0.2f);

			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					clock += CLOCK_INTERVAL;
					updateProgress();
				}
			}, CLOCK_INTERVAL, CLOCK_INTERVAL);

			addActor(progressBar);
			progressBar.setSize(500, 50);

			Label stageProgress = new Label(GameStrings.getString("level.progress"), getSkin(), "subtitle");
			stageProgress.setColor(Color.ORANGE);
			addActor(stageProgress);

			addActor(flag);
			flag.setSize(50, 48);
			flag.setX(progressBar.getWidth() - flag.getWidth() * 0.15f);
			flag.setY(-flag.getHeight());

			progressBar.setPosition(0, -progressBar.getHeight());

			stageProgress.setX(progressBar.getWidth() * 0.5f -  
                               stageProgress.getPrefWidth() * 0.5f);
			stageProgress.setY(-20);
		}

		/**
		 * Progress = clock / totalTime, capped at 1: 30 s into a 120 s stage shows 0.25. Before
		 * setTotalStageTime() is called, or with a total of 0, it stays at 0.
		 */
		private void updateProgress() {
			if (this.totalTime > 0.0f) {
                this.progressBar.setValue(Math.min(this.clock / this.totalTime, 1.0f));
            } else {
                this.progressBar.setValue(0.0f);
            }
		}
         
		public void setTotalStageTime(float time) {
			this.totalTime = time;
		}
	}
}
