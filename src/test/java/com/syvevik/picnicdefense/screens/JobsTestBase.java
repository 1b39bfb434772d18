package com.syvevik.picnicdefense.screens;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.me.picnicdefense.testing.GdxTestDevice;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameState;
import org.junit.After;

/** Launch, the way to the map and the taps shared by the map, shop and training tests. */
public abstract class JobsTestBase {
    protected GdxTestDevice device;

    @After
    public void close() {
        device.close();
    }

    static Actor find(String name) {
        return AbstractScreen.stage.getRoot().findActor(name);
    }

    static GameState state() {
        return Game.game.getGameState();
    }

    boolean reaches(Class<?> screen) throws InterruptedException {
        return device.reaches(screen, 20000);
    }

    void launch() throws InterruptedException {
        device = new GdxTestDevice();
        assertTrue(reaches(MainMenuScreen.class));
    }

    /** Main menu "Start", the tutorial question answered "Skip": the map. */
    void startToMap() throws InterruptedException {
        device.runFor(800);
        device.tap(device.button("Start"));
        device.runFor(300);
        assertNotNull(device.answer(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(reaches(LevelSelectScreen.class));
        device.runFor(1500);
    }

    /** The go (0) or X (1) button beside the selected map marker. */
    static Actor selectionButton(int index) {
        Group stages = (Group) find("stages");
        return ((Group) stages.getChildren().peek()).getChild(index);
    }

    void tapStage(float x, float y) {
        com.badlogic.gdx.math.Vector2 p = AbstractScreen.stage.stageToScreenCoordinates(new com.badlogic.gdx.math.Vector2(x, y));
        device.tap(p.x, p.y);
    }

    String balloon() {
        return ((BaseShop) Game.game.getScreen()).balloonDescription.getText().toString().replaceAll("\\s+", " ").trim();
    }

    /** Taps the marker (unless already selected), then its go button. */
    void goTo(String marker, Class<?> screen) throws InterruptedException {
        if (!marker.equals(state().selectedLevel)) device.tap(find(marker));
        device.runFor(1200);
        device.tap(selectionButton(0));
        assertTrue(reaches(screen));
        device.runFor(1200);
    }
}
