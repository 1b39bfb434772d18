/*
 * A stationary spider egg that pulses for 6.5 seconds and then hatches three LittleSpider enemies,
 * unless it has been destroyed first. It never decides anything for itself, drops no coins or
 * prizes, and ignores poison.
 */
package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.screens.LevelScreen;

public class SpiderEgg extends Enemy {

    public SpiderEgg(float x, float y, int level) {
        super(x, y, level);
    }

    @Override
    protected void initialize() {
        hp = 18;
        baseSpeed = 250f;
        initializeLifeBar(hp);
        // Destroying the egg yields no coins, diamonds or prizes.
        prizeProbability = 0f;
        diamondProbability = 0f;
        maxNumOfPrizes = 0;
        coinValue = 0;
        adjustShadow(-20,  getWidth());

        restingProbability = 0f; //never sleeps
        gettingOutOfRestProbability = 1f;

        // Centered origin so the pulse grows and shrinks in place.
        graphic.setOrigin(graphic.getWidth() * 0.5f, graphic.getHeight() * 0.5f);
        // Each loop grows by 0.2 over half a second, shrinks back over half a second and then
        // waits one second.
        graphic.addAction(Actions.forever(Actions.sequence(
                Actions.scaleBy(0.2f, 0.2f, 0.5f, Interpolation.fade),
                Actions.scaleBy(-0.2f, -0.2f, 0.5f, Interpolation.fade),
                Actions.delay(1)     )));


        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // A destroyed egg hatches nothing, but remove() runs in both cases so the egg
                // never lingers.
                if(!isDead()) {
                    int nbSpiders = 3;
                    for (int i = 0; i < nbSpiders; i++)
                        LevelScreen.createEnemy(LittleSpider.class, level).setPosition(getX(), getY());
                }
                remove();
            }
        }, 6.5f);
    }

    /**
     * Empty, so the egg never changes its own state.
     */
    @Override
    protected void think() {
    }

    @Override
    public void poison(int numOfHits, float baseDamage) {
    }

    @Override
    protected void setTextures() {
        enemySize = Game.getAssetsManager().getImageSize("enemies/egg");
        addAnimation(AnimState.WALK_RIGHT, AnimState.WALK_LEFT, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/egg"), Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_DOWN, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/egg"), Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_UP, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/egg"), Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_DOWN_RIGHT, AnimState.WALK_DOWN_LEFT, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/egg"), Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_UP_RIGHT, AnimState.WALK_UP_LEFT, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/egg"), Animation.PlayMode.LOOP_PINGPONG);

    }

    @Override
    protected void playHitSound() {
        Game.getSoundManager().playSound(Game.getSoundManager().getDeadEnemySound(), 0f);
    }

}
