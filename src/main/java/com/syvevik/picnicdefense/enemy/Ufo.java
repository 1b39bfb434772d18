/*
 * A flying enemy that hovers above and to the left of a food item, beams it up and only then
 * carries it away. tryGrabbingDesiredFood() starts an action sequence on the food that lifts it,
 * fades it out and moves it to the UFO. The finishedGrabbing flag set at the end of that sequence
 * is what lets carryFood() go ahead. dropFood() undoes that visual state, and slow, poison and
 * freeze calls are all ignored.
 */
package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.syvevik.picnicdefense.Game;

public class Ufo extends Enemy implements FlyingEnemy{

    /**
     * False until the beam-up sequence ends, and reset whenever the food is dropped.
     */
    private boolean finishedGrabbing = false;

    public Ufo(float x, float y, int level) {
        super(x, y, level);
    }

    @Override
    protected void initialize() {
        hp = 45;
        baseSpeed = 120f;
        initializeLifeBar(hp);
        prizeProbability = 1f;
        diamondProbability = 0.2f;
        maxNumOfPrizes = 3;
        coinValue = 50;
        restingProbability = 0; //never sleeps
        gettingOutOfRestProbability = 1f;

        strength = 100f;

        adjustShadow(60,  getWidth());

        // Drawn at twice its normal size.
        setScale(2f);
    }

    @Override
    public void tryGrabbingDesiredFood() {
        if (desired_food.getCaught(this)) {

            state = State.CARRYING_FOOD;

            // Lifts the food 90 units over 2 seconds, fades it out over 1 second, then jumps it to
            // the UFO center before flagging the grab as done.
            desired_food.addAction(Actions.sequence(
                         Actions.moveBy(0, 90, 2),
                         Actions.fadeOut(1f),
                         Actions.moveTo(getCenterX(), getCenterY()),
                         Actions.run(new Runnable() {
                             public void run() {
                                 finishedGrabbing = true;
                             }
                         })
            ));
        }
    }

    @Override
    protected void fetchFood(float delta) {
        if (desired_food == null || desired_food.isBeingCarriedByEnemy()) {
            state = State.ROAMING;
        } else if (closeTo(desired_food.getX()-60, desired_food.getY()+120, 4)) {
            tryGrabbingDesiredFood();
        } else {
            moveToward(desired_food.getX()-60, desired_food.getY()+120, delta);
        }
    }

    @Override
    protected void carryFood(float delta) {
        // only start carrying once the beam-up animation has finished
        if(finishedGrabbing)
            super.carryFood(delta);
    }

    @Override
    public void dropFood() {
        finishedGrabbing = false;
        if(desired_food != null) {
            // Stops any unfinished beam-up sequence and makes the food fully visible again, since
            // it may already have faded out.
            desired_food.clearActions();
            desired_food.getColor().a = 1;
        }
        super.dropFood();
    }

    @Override
    public void slow(float time, float factor) {
    }

    @Override
    public void poison(int numOfHits, float baseDamage) {
    }

    @Override
    public void freeze(float time) {
    }

    @Override
    protected void setTextures() {
        enemySize = Game.getAssetsManager().getImageSize("enemies/ufo");
        addAnimation(AnimState.WALK_RIGHT, AnimState.WALK_LEFT, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/ufo"), Animation.PlayMode.LOOP);
        addAnimation(AnimState.WALK_DOWN, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/ufo"), Animation.PlayMode.LOOP);
        addAnimation(AnimState.WALK_UP, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/ufo"), Animation.PlayMode.LOOP);
        addAnimation(AnimState.WALK_DOWN_RIGHT, AnimState.WALK_DOWN_LEFT, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/ufo"), Animation.PlayMode.LOOP);
        addAnimation(AnimState.WALK_UP_RIGHT, AnimState.WALK_UP_LEFT, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/ufo"), Animation.PlayMode.LOOP);
    }
    @Override
    protected void playHitSound() {
        Game.getSoundManager().playSound(Game.getSoundManager().getDeadEnemySound(), 0f);
    }
}
