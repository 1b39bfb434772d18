/*
 * Spreads glue spots across the middle of the level. A glue bottle visits each new spot in turn,
 * while each spot grows, stays and shrinks away on its own timer. Every spot is also added to the
 * static glueFocuses list and taken out again by a separate timer, and exposes its center and
 * squared radius. Spot positions are drawn at random and redrawn until they clear the spots made
 * earlier in the same batch. The Upgrade flags stay set until the bottle has visited every spot.
 */
package com.syvevik.picnicdefense.upgrades;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.screens.LevelScreen;

import utils.Debug;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class Glue extends Upgrade {
    public static final float SLOW_FACTOR = 0.5f;
    public static final float ULTIMATE_SLOW_FACTOR = 0.1f;
    /**
     * Static and shared across uses. Entries outlive their image by about 2 s, and
     * clearGlueFocuses empties the list all at once.
     */
    public static Array<GlueFocus> glueFocuses = new Array<GlueFocus>();


    public Glue(String name, int[] cost) {
        super("glueIcon", name);
        energyCost = cost;
    }

    @Override
    public ImageTextButton getButton() {
        return super.getButton();
    }

    @Override
    protected void playUpgradeSound() {
    }

    public void use() {
        Upgrade.upgradeIsActive = true;
        isActive = true;
        Game.getGame().getGameState().glueUses++;
        final Image glueBottle = Game.getAssetsManager().getImage("glueIcon");
        glueBottle.setTouchable(Touchable.disabled);
        glueBottle.setOrigin(glueBottle.getWidth() * 0.5f, glueBottle.getHeight() * 0.5f);
        // Starts off the left edge; the first moveTo in the sequence jumps it straight to the
        // first spot.
        glueBottle.setPosition(-200, AbstractScreen.getScreenHeight() * 0.5f);

        // Holds one step per spot, so the bottle visits the spots strictly one after another.
        SequenceAction seq = new SequenceAction();

        int i = 1;
        final GlueFocus[] focuses = createGlueFocuses(Game.getGame().getGameState().getQtyGlueFocus());
        for (final GlueFocus glue : focuses) {
            LevelScreen.glueGroup.addActor(glue);
            // A final copy for the action below. Numbering starts at 1, matching the i + 1 that
            // createGlueFocuses gives the same focus.
            final int spotNumber = i;
            // Each step takes 0.65 s: 0.3 s of tilting beside the 0.15 s fade-in, a 0.2 s pause
            // and a 0.15 s fade-out. Three spots take 1.95 s.
            seq.addAction(sequence(
                alpha(0),
                parallel(
                    fadeIn(0.15f),
                    sequence( // Fliegebewegung
                        moveTo(glue.getX() + glue.getOriginX(), glue.getY() + glue.getOriginY()),
                        rotateBy(15, 0.15f),
                        run(new Runnable() {
                            @Override
                            public void run() {
                                // The sound plays at the peak of the tilt, once per spot.
                                Game.getSoundManager().playSound(Game.getSoundManager().getGlueSound(), 0f, 0.7f);
                            }
                        }),
                        rotateBy(-15, 0.15f)
                    )
                ),
                delay(0.2f),
                fadeOut(0.15f)
            ));
            i++;
            // Visible life is 0.6 * spotNumber + 10 s. Spot 1 is removed from the group at 10.6 s but
            // stays in glueFocuses until 12.6 s.
            glue.addAction(sequence(
                delay(0.6f * spotNumber),
                scaleTo(0.1f, 0.1f),
                visible(true),
                scaleTo(1.2f, 1.2f, 1f),
                delay(8.0f),
                scaleTo(0.1f, 0.1f, 1f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        glue.setVisible(false);
                        LevelScreen.glueGroup.removeActor(glue);
                    }
                })
            ));
        }

        glueBottle.addAction(sequence(
            seq,
            run(new Runnable() {
                @Override
                public void run() {
                    Upgrade.upgradeIsActive = false;
                    isActive = false;
                }
            }),
            removeActor()
        ));

        LevelScreen.glueGroup.addActor(glueBottle);
    }

    /**
     * Offsets span ±1/3.6 of the screen width and height around the center; on a 1920 px wide
     * screen, x falls within about ±533 px. Each candidate is redrawn until it lies outside the
     * squared radius of every focus already placed in this batch. Each focus goes into both the
     * returned array and glueFocuses.
     */
    public static GlueFocus[] createGlueFocuses(int qty) {
        final GlueFocus[] newGlueFocuses = new GlueFocus[qty];
        for (int i = 0; i < qty; i++) {
            float x, y;
            do {
                x = (Game.rand.nextFloat() - 0.5f) * AbstractScreen.getScreenWidth() / 1.8f;
                y = (Game.rand.nextFloat() - 0.5f) * AbstractScreen.getScreenHeight() / 1.8f;
            } while (closeToTheGlueFocus(x, y, i, newGlueFocuses));
            // Picks the first or second glue frame at random. i + 1 becomes the focus's spot
            // number for its removal timer.
            GlueFocus gf = new GlueFocus(
                Game.getAssetsManager().getTextureRegionDrawableFrames("glue").get(Game.rand.nextInt(2)), x, y, i + 1);
            glueFocuses.add(gf);
            newGlueFocuses[i] = gf;
        }
        return newGlueFocuses;
    }

    /**
     * Checks only the first len entries, the ones already filled. Distances use offsets from the
     * screen center and each earlier focus's own squared radius.
     */
    private static boolean closeToTheGlueFocus(float x, float y, int len, GlueFocus[] others) {
        Vector2 pos = new Vector2(x, y);
        for (int i = 0; i < len; i++) {
            Vector2 target = new Vector2(others[i].relativePosX, others[i].relativePosY);
            if (pos.dst2(target) <= others[i].sqrRadius)
                return true;
        }
        return false;
    }

    /**
     * Empties the shared list at once; the pending removal timers then find nothing to remove.
     */
    public static void clearGlueFocuses() {
        glueFocuses.clear();
    }


    public static class GlueFocus extends Image {
        /**
         * Offset from the screen center, used for the spacing checks.
         */
        float relativePosX;
        float relativePosY;
        float sqrRadius = 0;

        public GlueFocus(TextureRegionDrawable drawable, final float x, final float y, final int i) {
            super(drawable);
            relativePosX = x;
            relativePosY = y;
            // Stays hidden until its own action makes it visible after 0.6 × spot-number seconds.
            this.setVisible(false);
            // Centered horizontally on the offset. Vertically, its center sits 0.1 of its height
            // above the screen middle, plus the offset.
            this.setPosition((AbstractScreen.getScreenWidth() - this.getWidth()) * 0.5f +  x,
                    AbstractScreen.getScreenHeight() * 0.5f - this.getHeight() * 0.4f + y);
            // A fifth of the squared diagonal: a 100 × 100 image gives 4000, a radius of about 63
            // px.
            sqrRadius = (this.getWidth() * this.getWidth() + this.getHeight() * this.getHeight()) * 0.2f;
            this.setOrigin(this.getWidth() * 0.5f, this.getHeight() * 0.5f);


            if(Game.getGame().debugMode){
                Debug.addCircle(this.getX() + this.getWidth() * 0.5f, this.getY() + this.getHeight() * 0.5f, (float)Math.sqrt(sqrRadius), false);
            }
			this.setTouchable(Touchable.disabled);
            final GlueFocus focus = this;
            // Removes this focus from glueFocuses, by identity, 0.6 × i + 12 s after it is
            // created.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    glueFocuses.removeValue(focus, true);
                }
            }, i * 0.6f + 12);
        }

        public float getCenterX() {
            return this.getX() + this.getWidth() * 0.5f;
        }
        public float getCenterY() {
            return this.getY() + this.getHeight() * 0.5f;
        }

        public float getSqrRadius() {
            return sqrRadius;
        }
    }

}
