/*
 * Configures a flying enemy that moves along arched paths. Each path is set up by its own
 * setPathToPos, which picks an arc height of half the straight distance on a random side.
 * fetchFood and roam follow the current path while pathTime is below 1, then choose the next
 * target. Unlike the ant, its hit points do not scale with level, and it resists slowing.
 */
package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.screens.AbstractScreen;

import utils.Utils;

public class Bee extends Enemy implements FlyingEnemy {
    public Bee(float x, float y, int level) {
        super(x, y, level);
    }

    @Override
    protected void initialize() {
        hp = 2;
        baseSpeed = 220;
        initializeLifeBar(hp);
        prizeProbability = 1f;
        diamondProbability = 0.1f;
        maxNumOfPrizes = 2;
        coinValue = 2;
        strength = 20;
        resistsSlow = true;
        restingProbability = 0.0f;
        gettingOutOfRestProbability = 1.0f;
        adjustShadow(30, getWidth());
        // Tints the actor yellow by keeping red and green and zeroing blue.
        setColor(1, 1, 0, 1);
    }

    @Override
    protected void setTextures() {
        enemySize = Game.getAssetsManager().getImageSize("enemies/bee_right");
        addAnimation(AnimState.WALK_RIGHT, AnimState.WALK_LEFT, 0.025f, Game.getAssetsManager().
                        getAtlasRegionFrames("enemies/bee_right"),
                Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_DOWN, 0.025f, Game.getAssetsManager().
                        getAtlasRegionFrames("enemies/bee_right"),
                Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_UP, 0.025f, Game.getAssetsManager().
                        getAtlasRegionFrames("enemies/bee_right"),
                Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_DOWN_RIGHT, AnimState.WALK_DOWN_LEFT, 0.025f, Game.getAssetsManager().
                        getAtlasRegionFrames("enemies/bee_right"),
                Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_UP_RIGHT, AnimState.WALK_UP_LEFT, 0.025f, Game.getAssetsManager().
                        getAtlasRegionFrames("enemies/bee_right"),
                Animation.PlayMode.LOOP_PINGPONG);
    }

    void setPathToPos(float x, float y) {
        // A target 200 units away gives an arc height of +100 or -100, chosen at random.
        float distance = Utils.distance(getX(), getY(), x, y);
        float height = Game.rand.nextBoolean() ? distance / 2 : -distance / 2;
        // Speed is divided by the distance, which normalises it to the path length. For example,
        // 220 / 440 gives 0.5.
        speedInPath = getSpeed() / distance;
        super.setPathToPos(x, y, height);
    }

    @Override
    protected void fetchFood(float delta) {
        // Does nothing when there is no desired food or another enemy is already carrying it.
        if(desired_food != null && !desired_food.isBeingCarriedByEnemy()) {
            boolean onItsWay = (pathTime < 1
                    && path != null);
            if (onItsWay)
                moveInPath(delta, false);
            else {
                // Once a path ends, the bee tries to grab the food if it is within 15 units.
                // Otherwise it aims a fresh arc at the food's current position, so food that moved
                // is chased again.
                path = null;
                if (closeTo(desired_food.getX(), desired_food.getY(), 15)) {
                    tryGrabbingDesiredFood();
                }
                else{
                    setPathToPos(desired_food.getX(), desired_food.getY());
                }
            }
        }
    }

    @Override
    protected void playHitSound() {
        Game.getSoundManager().playSound(Game.getSoundManager().getDeadEnemySound(), 0);
    }

    @Override
    protected void roam(float delta) {
        boolean onItsWay = (pathTime < 1
                && path != null);
        // Each finished path is replaced by one to a random point on the screen.
        if(onItsWay)
            moveInPath(delta, false);
        else
            setPathToPos(Game.rand.nextFloat() * AbstractScreen.getScreenWidth(),
                    Game.rand.nextFloat() * AbstractScreen.getScreenHeight());
    }

    @Override
    protected void carryFood(float delta){
        super.carryFood(delta);
    }
}
