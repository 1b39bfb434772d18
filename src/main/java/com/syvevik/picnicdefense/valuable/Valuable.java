/*
 * Base actor group for collectibles dropped on a level. The constructor stacks a shadow under the
 * graphic and makes the item catchable only after half a second. It then launches the item along a
 * random quadratic Bezier arc and schedules a fade and removal at the end of its lifetime. Callers
 * pull the item toward a point with moveToDirection and collect it with getCaught. getCaught plays
 * the sound, records statistics through the subclass, adds cash, shows a floating value label and
 * animates removal.
 */
package com.syvevik.picnicdefense.valuable;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameConfig;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.screens.LevelScreen;

public abstract class Valuable extends Group {
    protected String fontStyle = "title-yellow";
    protected Image graphic = null;
    protected String prefixString = "";
    protected int value;
    /**
     * suckRadius is the distance scale for the pull in moveToDirection. playerCatchRadius is only
     * exposed through its getter.
     */
    protected float suckRadius;
    protected float playerCatchRadius;
    protected float coinDragSpeed;
    protected boolean catchable;
    Bezier<Vector2> path;
    float time;
    float animationSpeed;

    /**
     * Basic abstract class for valuables
     *
     * Coordinates for valuables placed based on calculating random places by bezier line.
     */
    public Valuable(float x, float y, int value, TextureRegionDrawable texture, float timeToDisappear) {
        graphic = new Image(texture);
        this.value = value;

        setPosition(x, y);

        suckRadius = 620;
        playerCatchRadius = 140;
        coinDragSpeed = 12;
        catchable = false;

        // For half a second, moveToDirection and getCaught do nothing, so a freshly spawned item
        // cannot be pulled or collected.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                catchable = true;
            }
        }, 0.5f);

        setOrigin(getWidth() / 2f, getHeight() / 2f);

        // The endpoint lies in a random direction, with a horizontal reach of 120–220 pixels and a
        // vertical reach of 80–180 pixels. For example, angle 0 with reachX 150 lands 150 pixels
        // right of the spawn point.
        double startAngle = Game.rand.nextDouble() * Math.PI * 2f;
        double reachX = Game.rand.nextDouble() * 100f + 120f;
        double reachY = Game.rand.nextDouble() * 100f + 80f;

        double finalX = getX() + Math.cos(startAngle) * reachX;
        double finalY = getY() + Math.sin(startAngle) * reachY;

        Vector2 v1 = new Vector2(getX(), getY());
        // The control point is the midpoint of start and end raised 160 pixels, which gives an
        // upward arc.
        Vector2 v2 = new Vector2((float) (getX() + finalX) * 0.5f, (float) (getY() + finalY) * 0.5f + 160f);
        Vector2 v3 = new Vector2((float) finalX, (float) finalY);

        path = new Bezier<Vector2>(new Vector2[]{v1, v2, v3});
        time = 0f;

        // At 2.1 per second, the curve parameter reaches 1 after about 0.48 seconds.
        animationSpeed = 2.1f;

        /*fade out during the last quarter of the lifetime, then remove*/
        Action fadeCoin = fadeOut(0.25f * timeToDisappear);
        // With a 10-second lifetime, the item waits 7.5 seconds, fades for 2.5 seconds, and is
        // then removed.
        Action fadeOutSequence = sequence(delay(timeToDisappear - 0.25f * timeToDisappear), fadeCoin, Actions.removeActor());
        addAction(fadeOutSequence);

        float shadowHeight = 0.3f;
        float shadowWidth = 0.8f;

        Image shadow = Game.getAssetsManager().getImage("shadow");
        shadow.setColor(GameConfig.SHADOW_COLOR);
        // The shadow is 80% of the graphic's width and 30% of its height, centred and 8 pixels
        // below. For a 50-pixel graphic it is 40 pixels wide at x 5.
        shadow.setSize(graphic.getWidth() * shadowWidth, graphic.getHeight() * shadowHeight);
        shadow.setY(-8f);
        shadow.setX(Math.abs(shadow.getWidth() - graphic.getWidth()) * 0.5f);
        // The shadow is added first so that it draws beneath the graphic.
        addActor(shadow);
        addActor(graphic);
    }

    public void moveToDirection(Vector2 direction, float dist) {
        if (catchable) {
            // Vector2.nor normalises the caller's vector in place.
            Vector2 d = direction.nor();
            // The pull drops linearly from 12 pixels per call at distance 0 to none at suckRadius,
            // so a distance of 310 moves the item 6 pixels.
            float factor = (1f - dist / suckRadius) * coinDragSpeed;
            moveBy(d.x * factor, d.y * factor);
        }
    }

    abstract void recordCaught();

    public void getCaught() {
        // Collection happens once, because catchable is cleared while the removal animation still
        // runs.
        if (catchable) {
            playValuableSound();
            recordCaught();
            Game.getGame().getGameState().addCash(getValue());
            displayValueWhenCatched(prefixString);
            catchable = false;
            removeValuable();
        }
    }

    abstract protected void playValuableSound();

    public boolean isCatchable() {
        return catchable;
    }

    public void setCatchable(boolean catchable) {
        this.catchable = catchable;
    }

    public void removeValuable() {
        // The item hops up 40 pixels and back over 0.4 seconds. Meanwhile it shrinks to zero over
        // 0.6 seconds and fades over 0.7 seconds, and it is removed after the longest branch.
        this.addAction(sequence(parallel(sequence(Actions.moveBy(0f, 40f, 0.2f, Interpolation.pow2),
                        Actions.moveBy(0f, -40f, 0.2f, Interpolation.pow2)),
                        scaleTo(0f, 0f, 0.6f, Interpolation.swingIn),
                        fadeOut(0.7f)),
                Actions.removeActor()));
    }

    public int getValue() {
        return value;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (time < 1f) {
            Vector2 pos = new Vector2();
            // time is advanced before sampling, so the last step can pass 1.
            path.valueAt(pos, time += animationSpeed * delta);

            // On an axis where the actor touches or crosses a screen edge, it keeps its current
            // coordinate for this frame, while the other axis follows the curve.
            if (outOfBoundsX()) {
                pos.x = getX();
            }
            if (outOfBoundsY()) {
                pos.y = getY();
            }

            setPosition(pos.x, pos.y);
        }
    }

    protected boolean outOfBoundsX() {
        return this.getX() + getWidth() >= AbstractScreen.getScreenWidth() || this.getX() <= 0f;
    }

    protected void displayValueWhenCatched(String string) {
        // The label reads the prefix then the value, such as "$25" for a coin worth 25.
        Label label = new Label(string + value, Game.getSkin(), fontStyle);
        Group labelGroup = new Group();
        // Transform must be on for the scale actions to affect the drawn group.
        labelGroup.setTransform(true);
        labelGroup.addActor(label);
        labelGroup.setPosition(
                getX() + getWidth() * 0.5f - label.getPrefWidth() * 0.5f + 20f,
                getY() + getHeight() - label.getPrefHeight() * 0.5f + 130f
        );
        // The label starts at 40% scale, then grows to 80% with an elastic ease over 2.2 seconds
        // while it rises 50 pixels and fades within 1 second. It is removed after 2.2 seconds.
        labelGroup.addAction(sequence(scaleTo(0.4f, 0.4f), parallel(scaleTo(0.8f, 0.8f, 2.2f, Interpolation.elasticOut),
                                                                          Actions.moveBy(0, 50, 1f), fadeOut(1f)), Actions.removeActor()));
        // The label goes into a level-screen group rather than this actor, so it outlives this
        // actor's removal.
        LevelScreen.weaponAnimationsGroup.addActor(labelGroup);
    }

    protected boolean outOfBoundsY() {
        return this.getY() + getHeight() >= AbstractScreen.getScreenHeight() || this.getY() <= 0f;
    }

    public float getSuckRadius() {
        return suckRadius;
    }

    public float getPlayerCatchRadius() {
        return playerCatchRadius;
    }
}
