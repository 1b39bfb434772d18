// Device stand-in (tests only): plays the phone for AndroidLauncher under Robolectric.
package com.me.picnicdefense.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Timer;
import com.me.picnicdefense.AndroidLauncher;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import javax.microedition.khronos.opengles.GL10;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Calls AndroidGraphics' GLSurfaceView.Renderer callbacks on the test thread, over wall time, and
 * taps by sending MotionEvents to the game view. The real GLSurfaceView's GL thread is left alone:
 * with no surface it waits, and it runs the pause frame libGDX queues in onPause.
 */
public final class GdxTestDevice {
    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher activity;
    public final AndroidGraphics graphics;
    public final View view;
    private Screen lastScreen;
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> {
                if (method.getName().equals("glGetString")) {
                    return (Integer) args[0] == GL10.GL_VERSION ? "OpenGL ES 2.0" : "";
                }
                Class<?> r = method.getReturnType();
                return r == boolean.class ? false : r == int.class ? 0 : null;
            });

    /** Starts AndroidLauncher as Android does, then the surface appears: libGDX calls create() and resize(). */
    public GdxTestDevice() {
        ShadowLog.stream = System.out;
        // libGDX Music = MediaPlayer; Robolectric's MediaPlayer refuses any data source it has no MediaInfo for.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        view = graphics.getView();
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
    }

    /** One frame: runnables (Timer tasks, postRunnable), input events, render(); then the main looper. */
    public void frame() {
        graphics.onDrawFrame(gl);
        shadowOf(Looper.getMainLooper()).idle();
        Screen screen = Game.game == null ? null : Game.game.getScreen();
        if (screen != lastScreen && screen != null) {
            System.out.println("screen: " + screen.getClass().getSimpleName());
        }
        lastScreen = screen;
    }

    /** Frames at ~60 fps over real wall time (libGDX's delta, Timer and Actions all read System.nanoTime). */
    public void runFor(long millis) throws InterruptedException {
        long end = System.nanoTime() + millis * 1_000_000L;
        while (System.nanoTime() < end) {
            frame();
            Thread.sleep(16);
        }
    }

    /** Frames until the condition holds; false if it did not within the time. */
    public boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.nanoTime() + millis * 1_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) return false;
            frame();
            Thread.sleep(16);
        }
        return true;
    }

    /** Frames until the game shows a screen of that type; false if it did not within the time. */
    public boolean reaches(Class<?> screen, long millis) throws InterruptedException {
        return runUntil(() -> screen.isInstance(Game.game.getScreen()), millis);
    }

    /** The first button on the current stage whose label reads text, or null. */
    public Button button(String text) {
        for (Actor actor : AbstractScreen.stage.getActors()) {
            Button found = button(actor, text);
            if (found != null) return found;
        }
        return null;
    }

    /** The first button under actor whose label reads text, or null. */
    public static Button button(Actor actor, String text) {
        if (actor instanceof TextButton && text.equals(((TextButton) actor).getText().toString().trim())) return (Button) actor;
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Button found = button(child, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** libGDX statics outlive a test: the Timer's tasks and the Game singleton go. */
    public void close() {
        Timer.instance().clear();
        if (Game.game != null) Game.game.dispose();
    }

    /** A tap at the centre of an actor on its stage. */
    public void tap(Actor actor) {
        Vector2 p = centre(actor);
        tap(p.x, p.y);
    }

    /** A finger held on the centre of an actor for the given time, then lifted. */
    public void press(Actor actor, long millis) throws InterruptedException {
        Vector2 p = centre(actor);
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, p.x, p.y);
        runFor(millis);
        touch(down, MotionEvent.ACTION_UP, p.x, p.y);
        frame();
    }

    /** The centre of an actor in screen coordinates. */
    public static Vector2 centre(Actor actor) {
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        return actor.getStage().stageToScreenCoordinates(p);
    }

    /** A tap at libGDX screen coordinates (origin top-left, in view pixels), delivered by the next frames. */
    public void tap(float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(down, MotionEvent.ACTION_UP, x, y);
        frame();
    }

    public void touch(long downTime, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e); // the view's OnTouchListener is libGDX's DefaultAndroidInput
        e.recycle();
    }

    /** A finger drag from one screen point to another over about half a second, then release. */
    public void drag(float x1, float y1, float x2, float y2) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 30; i++) {
            frame();
            Thread.sleep(16);
            touch(down, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 30, y1 + (y2 - y1) * i / 30);
        }
        frame();
        touch(down, MotionEvent.ACTION_UP, x2, y2);
        frame();
    }

    /** An Android key press (down and up) on the game view, delivered by the next frame. */
    public void key(int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frame();
    }

    /** The first actor on the current stage (depth first) that matches, or null. */
    public Actor find(Predicate<Actor> match) {
        return find(AbstractScreen.stage.getRoot(), match);
    }

    private static Actor find(Actor actor, Predicate<Actor> match) {
        if (match.test(actor)) return actor;
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = find(child, match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first Label on the current stage whose text, trimmed, reads text, or null. */
    public Label label(String text) {
        return (Label) find(a -> a instanceof Label && ((Label) a).getText().toString().trim().equals(text));
    }

    /** The first visible Image on the current stage drawn from the atlas region of that name, or null. */
    public Image image(String region) {
        return (Image) find(a -> a instanceof Image && a.isVisible() && ((Image) a).getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion() instanceof AtlasRegion
                && region.equals(((AtlasRegion) ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion()).name));
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the AlertDialog on show; its message, or null if none shows. */
    public String answer(int which) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        String message = String.valueOf(shadowOf(dialog).getMessage());
        dialog.getButton(which).performClick();
        frame();
        return message;
    }
}
