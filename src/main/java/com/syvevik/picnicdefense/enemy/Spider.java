/*
 * A spider that never goes after food and instead lays a SpiderEgg at regular intervals, resting
 * briefly each time. Four seconds after setup, createLayingEggsActivity() waits another 3.5
 * seconds and switches to RESTING with laidEggs cleared. resting() then lays one egg and, two
 * seconds later, returns the spider to ROAMING and starts the next cycle. The first egg comes
 * about 7.5 seconds in and the next ones about every 5.5 seconds, and each timer checks isDead()
 * so a dead spider stops the cycle.
 */
package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.screens.LevelScreen;
import com.syvevik.picnicdefense.weapons.Weapon;

public class Spider extends Enemy {

    /**
     * Seconds between the end of one rest and the start of the next egg-laying rest.
     */
    private final float layEggsTime = 3.5f;
    private final int maxNumOfEggs = 3;
    /**
     * True except between the switch to RESTING and the laying of the egg; this keeps resting()
     * from laying more than one egg per rest.
     */
    boolean laidEggs;

    public Spider(float x, float y, int level) {
        super(x, y, level);
    }

    @Override
    protected void initialize() {
        hp = 18;
        baseSpeed = 170f;
        initializeLifeBar(hp);
        prizeProbability = 1f;
        diamondProbability = 0.2f;
        maxNumOfPrizes = 3;
        coinValue = 20;
        restingProbability = 0f; //never sleeps
        gettingOutOfRestProbability = 1f;
        strength = 30f;

        // Starts true so that any rest before the first cycle lays no egg.
        laidEggs = true;

        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                createLayingEggsActivity();
            }
        }, 4);
    }

    public void createLayingEggsActivity() {
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if(!isDead()) {
                    laidEggs = false;
                    state = State.RESTING;
                }
            }
        }, layEggsTime);
    }

    @Override
    protected void fetchFood(float delta) {
        ///NEVER GO FETCH FOOD
        state = State.ROAMING;
    }

    @Override
    protected void resting(float delta) {
        if (!laidEggs) {
            laidEggs = true;
            // The new egg is placed at the spider's center.
            LevelScreen.createEnemy(SpiderEgg.class, level).setPosition(getCenterX(), getCenterY());

            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    if(!isDead()) {
                        state = State.ROAMING;
                        createLayingEggsActivity();
                    }
                }
            }, 2);
        }

        // The base resting behaviour still runs on every frame, including the frame on which the
        // egg is laid.
        super.resting(delta);
    }

    /**
     * Poison calls do nothing, while poison-type hits still get the 0.75 modifier below.
     */
    @Override
    public void poison(int numOfHits, float baseDamage) {
    }

    @Override
    protected void setTextures() {
        enemySize = Game.getAssetsManager().getImageSize("enemies/spider_right");
        addAnimation(AnimState.WALK_RIGHT, AnimState.WALK_LEFT, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/spider_right"), Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_DOWN, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/spider_right"), Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_UP, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/spider_right"), Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_DOWN_RIGHT, AnimState.WALK_DOWN_LEFT, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/spider_right"), Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_UP_RIGHT, AnimState.WALK_UP_LEFT, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/spider_right"), Animation.PlayMode.LOOP_PINGPONG);

    }

    @Override
    protected void playHitSound() {
        Game.getSoundManager().playSound(Game.getSoundManager().getDeadEnemySound(), 0f);
    }

    @Override
    public float damageModifier(Weapon.Type type) {
        float modifier = 1;
        // Laser 1.7, ice 1.5, poison 0.75, and every other type 1.
        if(type == Weapon.Type.LASER)
            modifier = 1.7f;
        else if(type == Weapon.Type.ICE)
            modifier = 1.5f;
        else if(type == Weapon.Type.POISON)
            modifier = 0.75f;
        return modifier;
    }
}
