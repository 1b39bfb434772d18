/*
 * Plays the end-of-game sequence: a tall picture built from atlas tiles fades in and pans across
 * its whole height while statistics, a congratulation and an unlock notice appear on timers. Every
 * step is scheduled from show with Timer. The stats rows appear from 5.75 s, the congratulation at
 * 15 s and the unlock notice at 16 s. Every text table fades out at 30 s, and the screen switches
 * to the main menu at 32 s. The back key goes to the main menu at once.
 */
package com.syvevik.picnicdefense.screens;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameState;
import com.syvevik.picnicdefense.GameStrings;

public class GameOverScreen extends AbstractScreen {

    private Array<TextureAtlas.AtlasRegion> mapParts;
    /**
     * Pan duration in seconds. It is also the base for the text timers, and doubled it times the
     * fade-out and the exit.
     */
    final float ENDING_GOING_UP_TIME_S = 15f;
    /**
     * Length of the music fade, the picture fade-in and the delay before the pan starts.
     */
    final float FADE_TIME_S = 2f;

    public GameOverScreen(final Game game) {
        super(game);
        atlasDependency = new String[]{"ending-atlas/pages-info.atlas"};
    }

    @Override
    public void show() {
        super.show();

        // Volume is set to 0 first so the fade starts from silence.
        game.getMusicManager().getMapMusic().setVolume(0);
        game.getMusicManager().fadeInSong(game.getMusicManager().getMapMusic(), FADE_TIME_S);

        Group bg = buildEndScreen();
        // After a 2 s delay, the group moves down by its height minus one screen over 15 s. It
        // starts with its last tile on screen and ends with tile 0 on screen. With 4 tiles and a
        // 1080 screen, it moves by -3240.
        bg.addAction(Actions.sequence(Actions.delay(FADE_TIME_S),
                Actions.moveBy(0, -bg.getHeight() + AbstractScreen.getScreenHeight(),
                        ENDING_GOING_UP_TIME_S, Interpolation.fade)));
        stage.addActor(bg);

        // A second action on the same group runs alongside the pan and fades the picture in over 2
        // s.
        bg.addAction(Actions.sequence(Actions.alpha(0f), Actions.fadeIn(FADE_TIME_S)));

        //Show congratulations
        final Table congratzTable = createNewTable();

        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                final Label congrat = new Label(GameStrings.getString("end.congratulations"), getSkin(), "presentation");
                congratzTable.add(congrat).padTop(600);
                stage.addActor(congratzTable);
                congrat.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(2), Actions.delay(4f)));
            }
        }, ENDING_GOING_UP_TIME_S);

        //survivor unlock notification
        final Table survivorUnlockTable = createNewTable();
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                final Label survivorMsg = new Label(GameStrings.getString("end.survivorunlocked"), getSkin(), "price");
                survivorUnlockTable.add(survivorMsg).padTop(1050);
                stage.addActor(survivorUnlockTable);
                survivorMsg.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(2), Actions.delay(4f)));
            }
        }, ENDING_GOING_UP_TIME_S + 1f);

        final GameState gs = Game.getGame().getGameState();
        String[] statsTexts = {GameStrings.getString("end.money"), GameStrings.getString("end.hits"), GameStrings.getString("end.butterfly"), GameStrings.getString("end.achievements")};
        // Values line up by index with statsTexts. The achievement percentage is truncated to a
        // whole number by the int cast.
        int[] values = {gs.totalCashCollected, gs.attacks, gs.butterFliesKilled, (int) Game.getGame().getGameState().getPercentageOfAchievements()};
        final Table t = createNewTable();
        stage.addActor(t);

        for (int i = 0; i < statsTexts.length; i++) {
            final Label labelText = new Label(statsTexts[i], getSkin(), "price");
            // Both labels start invisible until their scheduled task fades them in.
            labelText.addAction(Actions.alpha(0f));

            final Label labelValue = new Label(String.valueOf(values[i]), getSkin(), "price");
            labelValue.addAction(Actions.alpha(0f));

            t.add(labelText).top().left().padLeft(200).padTop(50);
            t.add(labelValue).right().top().padRight(150).padTop(50);
            t.row();

            // Row i appears at 3.75 + 2(i + 1) seconds: 5.75, 7.75, 9.75 and 11.75 for the four
            // rows.
            Timer.schedule(getShowTextTask(labelText, labelValue), 0.75f * 5f + 2f * (i + 1));
        }

        // An empty expanding cell takes the remaining space, so the rows stay at the top.
        t.add("").expand();

        // remove all the text all at once
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                removeAllText();
            }
        }, ENDING_GOING_UP_TIME_S * 2);

        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // Runs 2 s after removeAllText, once its 2 s fades have finished.
                exit();
            }
        }, ENDING_GOING_UP_TIME_S * 2 + 2f);

    }

    /**
     * Builds a group one screen wide and one screen high per atlas frame. Frame 0 is stacked at
     * the top and the last frame sits at y 0.
     */
    protected Group buildEndScreen() {
        Group endingGroup = new Group();
        mapParts = game.getAssetsManager().getAtlasRegionFrames("ending/ending");
        int numTiles = mapParts.size;

        endingGroup.setWidth(getScreenWidth());
        endingGroup.setHeight(getScreenHeight() * numTiles);

        Image[] endingImages = new Image[mapParts.size];
        for (int i = 0; i < numTiles; i++) {
            // Each frame is copied before its bounds change, so the atlas's own region is left as
            // it was. The copy's origin moves in by one pixel on x and y, and its width and height
            // shrink by one.
            TextureAtlas.AtlasRegion ar = new TextureAtlas.AtlasRegion(mapParts.get(i));
            ar.setRegion(ar.getRegionX() + 1, ar.getRegionY() + 1, ar.getRegionWidth() - 1, ar.getRegionHeight() - 1);
            endingImages[i] = new Image(ar);
            endingImages[i].setSize(getScreenWidth(), getScreenHeight());
            endingImages[i].setPosition(0, (numTiles - i - 1) * getScreenHeight());
            endingGroup.addActor(endingImages[i]);
        }
        return endingGroup;
    }

    protected Timer.Task getShowTextTask(final Label text, final Label value) {
        return new Timer.Task() {
            @Override
            public void run() {
                // Both labels jump to transparent at a tenth of their size. They then fade in and
                // grow to full size with an elastic ease over 2 s.
                value.addAction(Actions.sequence(Actions.alpha(0f), Actions.scaleTo(0.1f, 0.1f),
                        Actions.parallel(Actions.fadeIn(2f), Actions.scaleTo(1f, 1f, 2f, Interpolation.elastic))));
                text.addAction(Actions.sequence(Actions.alpha(0f), Actions.scaleTo(0.1f, 0.1f),
                        Actions.parallel(Actions.fadeIn(2f), Actions.scaleTo(1f, 1f, 2f, Interpolation.elastic))));
            }
        };
    }

    public void removeAllText() {
        // The texts sit in tables, direct children of the stage root.
        for (Actor actor : stage.getActors()) {
            if (actor instanceof Table) {
                // The ending picture group is not a Table, so it stays on screen while the texts
                // fade away.
                actor.addAction(Actions.sequence(Actions.fadeOut(2f), Actions.removeActor()));
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
    }

    protected void exit() {
        game.changeScreen(MainMenuScreen.class);
    }

    @Override
    public boolean keyDown(int keyCode) {
        // Returns false even for BACK, so the key is not reported as handled.
        if (keyCode == Input.Keys.BACK) {
            exit();
        }
        return false;
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
