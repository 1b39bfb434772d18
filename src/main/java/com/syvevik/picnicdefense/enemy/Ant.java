/*
 * Fills in the Enemy hooks for the ant. initialize sets its stats, with hit points scaled by level
 * and fixed prize and rest chances. setTextures builds the walking animations from one frame
 * sequence.
 */
package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.syvevik.picnicdefense.Game;

public class Ant extends Enemy {

    public Ant(float x, float y, int level) {
        super(x, y, level);
    }

    @Override
    protected void initialize() {
        // Hit points equal the level, so a level 3 ant has 3.
        hp = 1 * level;
        baseSpeed = 160;
        initializeLifeBar(hp);
        prizeProbability = 1f;
        diamondProbability = 0.05f;
        maxNumOfPrizes = 2;
        coinValue = 1;
        restingProbability = 0.0f;
        gettingOutOfRestProbability = 1.0f;
        adjustShadow(-10, getWidth());
        strength = 30;
    }

    @Override
    protected void setTextures() {
        // The size comes from the first frame's JSON-defined size and is null if the enemies atlas
        // is not cached yet.
        enemySize = Game.getAssetsManager().getImageSize("enemies/ant_right");
        // Every walking direction reuses the same right-facing frames at 0.085 s per frame, played
        // in ping-pong.
        addAnimation(AnimState.WALK_RIGHT, AnimState.WALK_LEFT, 0.085f, Game.getAssetsManager().
                        getAtlasRegionFrames("enemies/ant_right"),
                Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_DOWN, 0.085f, Game.getAssetsManager().
                        getAtlasRegionFrames("enemies/ant_right"),
                Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_UP, 0.085f, Game.getAssetsManager().
                        getAtlasRegionFrames("enemies/ant_right"),
                Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_DOWN_RIGHT, AnimState.WALK_DOWN_LEFT, 0.085f, Game.getAssetsManager().
                        getAtlasRegionFrames("enemies/ant_right"),
                Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_UP_RIGHT, AnimState.WALK_UP_LEFT, 0.085f, Game.getAssetsManager().
                        getAtlasRegionFrames("enemies/ant_right"),
                Animation.PlayMode.LOOP_PINGPONG);
    }

    @Override
    protected void playHitSound() {
        Game.getSoundManager().playSound(Game.getSoundManager().getDeadEnemySound(), 0);
    }
}
