/*
 * Runs a practice level for the weapon held in the game state's training slot. show builds the
 * layered groups, three dummies, the background, the weapon button with its radial cooldown bar
 * and a back button. It also adds energy pickups when the weapon is energyGun, plus a tutorial
 * panel that slides away and back when tapped. Each frame, render turns touch polling into
 * inputEvent and passes it to the training weapon and playerHit, but only while attacks are
 * unlocked. It then advances the radial bar and shows the "ready" frame once the bar is full. The
 * panel's listener shares attacklocked and treatedEventClick with render so that touches on the
 * panel never count as attacks.
 */
package com.syvevik.picnicdefense.screens;

import static com.badlogic.gdx.math.Interpolation.swingIn;
import static com.badlogic.gdx.math.Interpolation.swingOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.touchable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameStrings;
import com.syvevik.picnicdefense.enemy.Dummy;
import com.syvevik.picnicdefense.valuable.Energy;
import com.syvevik.picnicdefense.weapons.WeaponIcon;

import utils.Debug;
import utils.Utils;

public class TrainingScreen extends LevelScreen {

    /**
     * The label is created once in the constructor, and each show only replaces its text and
     * scale.
     */
    final Label tutorialMsg;

    public TrainingScreen(Game game) {
        super(game);
        tutorialMsg = new Label("", getSkin(), "main-text-yellow");
        atlasDependency = new String[]{"level-atlas/pages-info.atlas"};
    }

    @Override
    public void show() {
        super.show();

        timeMultiplier = 1f;

        // Clearing the stage and the global Timer drops actors and pending tasks from an earlier
        // show, including an attack-unlock task that is still waiting.
        stage.clear();

        Timer.instance().clear();
        playerInteractionOn = true;
        Game.getMusicManager().stopPlayingAll();
        Game.getMusicManager().fadeInSong(Game.getMusicManager().getStageMusic(), 10f);

        treatedEventClick = false;

        tutorialMsg.setText(Utils.fitText(GameStrings.getString("tutorial." + Game.getGame().getGameState().getTrainingWeapon().getName()), 44));
        tutorialMsg.setFontScale(1.5f);

        background = new Group();
        background.setName("background");
        foreground = new Group();
        foreground.setName("foreground");
        detailStage = new Group();
        detailStage.setName("detailStage");
        if (Game.getGame().debugMode) {
            Debug.clearAll();
        }
        textLayer = new Group();
        performanceGroup = new Group();
        weaponAnimationsGroup = new Group();
        guiGroup = new Group();
        guiGroup.setSize(getScreenWidth(), getScreenHeight());

        // The order of addActor sets the draw order: background at the bottom, performanceGroup on
        // top. Weapon animations draw above the GUI.
        stage.addActor(background);
        stage.addActor(foreground);
        stage.addActor(detailStage);
        stage.addActor(textLayer);
        stage.addActor(guiGroup);
        stage.addActor(weaponAnimationsGroup);
        stage.addActor(performanceGroup);

        // Weapon animations sit above guiGroup, so disabling their touch lets taps pass through to
        // the buttons and panel below.
        weaponAnimationsGroup.setTouchable(Touchable.disabled);

        Dummy enemy1 = (Dummy) createEnemy(Dummy.class, 1);
        Dummy enemy2 = (Dummy) createEnemy(Dummy.class, 1);
        Dummy enemy3 = (Dummy) createEnemy(Dummy.class, 1);

        enemy1.setPosition(540, 750);
        enemy2.setPosition(880, 880);
        enemy3.setPosition(1220, 750);

        loadLevelBg("stage1", "stage1-detail");

        final WeaponIcon selectedWeaponIcon = buildSelectedWeaponButton();
        // The bar is built at the icon's coordinates and then added as a child of that icon, so it
        // moves with the icon.
        radialBar = buildRadialBar(selectedWeaponIcon.getX(), selectedWeaponIcon.getY());

        weaponSelectIcon.addActor(radialBar);

        if (Game.getGame().getGameState().getTrainingWeapon().getName().contentEquals("energyGun")) {

            for (int i = 0; i < 20; i++) {
                // Twenty energy pickups are scattered uniformly over the whole screen, using the
                // game-wide random source.
                Energy e = new Energy(Game.rand.nextFloat() * getScreenWidth(), Game.rand.nextFloat() * getScreenHeight(), 2);
                foreground.addActor(e);
            }
        }

        guiGroup.addActor(weaponSelectIcon);

        final Image helper = Game.getAssetsManager().getImage("helper");

        final Table tutorialMsgTable = new Table();
        tutorialMsgTable.setTouchable(Touchable.enabled);
        tutorialMsgTable.setBackground(getSkin().getDrawable("ocean-window"));
        tutorialMsgTable.setSize(1750, 600);
        // This centres the 1750-wide panel horizontally. For example, a 1920-wide screen gives x =
        // (1920 - 1750) * 0.5 = 85.
        tutorialMsgTable.setPosition((getScreenWidth() - tutorialMsgTable.getWidth()) * 0.5f, 150);
        tutorialMsgTable.add(new Label("(Tap to hide)", getSkin(), "price2")).colspan(2).row();
        tutorialMsgTable.add(helper).size(350).top().left().padLeft(20);
        tutorialMsgTable.add(tutorialMsg).expand().top();
        tutorialMsgTable.addListener(new ClickListener() {

            // Records whether the panel is currently on screen; each click flips it and picks the
            // slide direction.
            boolean open = true;

            // One task instance is reused so that cancel and isScheduled always refer to the same
            // pending unlock.
            Timer.Task unlockAttackTask = new Timer.Task() {
                @Override
                public void run() {
                    attacklocked = false; // re-enable attacks shortly after the prompt was touched
                }
            };

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Touch stays off while the panel slides. Each slide sequence ends by turning it
                // back on, so the next tap only counts after the 0.75 s move.
                tutorialMsgTable.setTouchable(Touchable.disabled);
                super.clicked(event, x, y);
                // This tells render to skip input polling on its next frame, so the tap that hit
                // the panel is not turned into an attack.
                treatedEventClick = true;
                Game.getGame().getGameState().getTrainingWeapon().stopAnimation();
                attacklocked = true;
                // The release locks attacks again, so the unlock is counted from here.
                unlockAttackTask.cancel();
                Timer.schedule(unlockAttackTask, 0.75f);
                if (open) {

                    // Moving 1700 of the panel's 1750 width to the left leaves a 50-pixel strip of
                    // its right side on screen to tap it back.
                    tutorialMsgTable.addAction(sequence(moveBy(-1700, 0, 0.75f, swingIn), touchable(Touchable.enabled)));

                } else {

                    tutorialMsgTable.addAction(sequence(moveBy(1700, 0, 0.75f, swingOut), touchable(Touchable.enabled)));
                }

                open = !open;

            }

            @Override
            public boolean handle(Event e) {
                InputEvent event = (InputEvent) e;
                // A press on the panel locks attacks at once, and an unlock is queued only if none
                // is pending. clicked later restarts that timer from the release.
                if (event.getType() == InputEvent.Type.touchDown) {
                    attacklocked = true;
                    if (!unlockAttackTask.isScheduled()) {
                        Timer.schedule(unlockAttackTask, 0.75f);
                    }

                }

                // Passing the event on lets ClickListener track the press and release and call
                // clicked.
                return super.handle(e);
            }
        });
        Table t = createNewTable();

        t.add(AbstractScreen.createBackButton(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                TrainingScreen.this.exit();
            }
        })).expand().right().bottom();

        guiGroup.addActor(t);
        guiGroup.addActor(tutorialMsgTable);

        inputEvent = InputEvents.NONE;

    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (Game.isGameLoaded()) {
            // While the flag is set, polling is skipped for exactly one frame. inputEvent stays
            // NONE from the previous frame's reset, so nothing fires.
            if (treatedEventClick) {
                treatedEventClick = false;
            } else {
                // justTouched wins on the first frame of a press, and holding the press then
                // yields TOUCH_DOWN on each later frame.
                if (Gdx.input.justTouched()) {
                    inputEvent = InputEvents.JUST_TOUCHED;
                } else if (Gdx.input.isTouched()) {
                    inputEvent = InputEvents.TOUCH_DOWN;
                }
            }


            // While locked, the weapon gets neither startHitting nor endHitting, and playerHit is
            // not called.
            if (!attacklocked) {
                if (inputEvent != InputEvents.NONE) {
                    Game.getGame().getGameState().getTrainingWeapon().startHitting(inputEvent, getMouseX(), getMouseY());
                    playerHit(inputEvent, Game.getGame().getGameState().getTrainingWeapon(), getMouseX(), getMouseY());
                    // A successful attack resets the radial angle to 0, which restarts the
                    // cooldown display.
                    if (Game.getGame().getGameState().getTrainingWeapon().isAttacked()) {
                        radialDrawable.setAngle(0);
                    }
                }
                Game.getGame().getGameState().getTrainingWeapon().endHitting();
            }

            // The angle grows by the weapon's per-frame step for this delta. The frame switches to
            // "ready" once it reaches 359 degrees.
            radialDrawable.incAngleBy(Game.getGame().getGameState().getTrainingWeapon().getDegStepPerFrame(delta));
            if (radialDrawable.getAngle() >= 359) {
                weaponSelectIcon.setFrameDrawable("ready");
            } else {
                weaponSelectIcon.setFrameDrawable("main");
            }

            stage.act(delta);
            stage.draw();

            if (Game.getGame().debugMode) {
                Debug.draw(stage);
            }

            // Resetting here makes every frame start from NONE, so an event is acted on only in
            // the frame that produced it.
            inputEvent = InputEvents.NONE;
        }
    }

    public void exit() {
        Game.getSoundManager().playSound(Game.getSoundManager().getButtonClickSound(), 0f);
        // The training flags are cleared before the screen change so the weapon leaves this screen
        // out of training mode.
        Game.getGame().getGameState().getTrainingWeapon().setTraining(false);
        Game.getGame().getGameState().getTrainingWeapon().setTrainingLevel(0);
        Game.getGame().changeScreen(ShopScreen.class);
    }

    @Override
    public boolean keyDown(int keyCode) {
        if (keyCode == Keys.BACK) {
            exit();
        }
        // Returning false leaves the key unconsumed, even after BACK has triggered exit.
        return false;
    }

    @Override
    public WeaponIcon buildSelectedWeaponButton() {
        weaponSelectIcon = new WeaponIcon(new Vector2(340, 340),
                Game.getGame().getGameState().getTrainingWeapon().getWeaponIcon().getWeaponDrawable(), "radialFrameMain");
        weaponSelectIcon.setName("weaponSelectionIcon");
        // A 340-wide icon placed at (screenWidth - 340) / 2 sits centred horizontally along the
        // bottom edge.
        weaponSelectIcon.SetOriginalPos((getScreenWidth() - weaponSelectIcon.getWidth()) / 2f, 0);
        // Registers the "ready" frame that render switches to when the radial bar is full.
        weaponSelectIcon.addFrameDrawable("ready", "radialFrameMainReady");
        return weaponSelectIcon;

    }
}
