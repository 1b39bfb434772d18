/*
 * A boss snowman that hops between random screen positions, shrinks and speeds up as it loses
 * health, and summons Fish at a rate tied to its remaining health. roam() drives the hopping:
 * after each landing it waits one second while readyToJumpTime counts up, then
 * jumpToAnotherPosTask sets a new path that moveInPath follows while pathTime rises to 1.
 * getCurrentFrame() and getDistanceFromTheGround() read pathTime and readyToJumpTime to pick the
 * crouch and jump frames and to widen the shadow mid-jump. Spawning starts four seconds after
 * setup, and setBossDifficulty() reschedules it whenever a hit moves the health into a new band.
 */
package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.weapons.Weapon;

public class Snowman extends Boss {

    /**
     * Full health; scale, speed and the spawn bands are all worked out as fractions of it.
     */
    final float MAX_HP = 380f;
    final Timer.Task jumpToAnotherPosTask;
    /**
     * Each Snowman drops its valuables once.
     */
    boolean grabbedTreasure = false;
    /**
     * Seconds spent waiting on the ground before the next jump; reset when the jump is scheduled
     * and read to choose the crouch frame.
     */
    float readyToJumpTime;
    /**
     * Current interval between Fish spawns; it is 0 until the first difficulty update, so that
     * update always starts the spawning.
     */
    float spawnTime;


    public Snowman(float x, float y, int level) {
        super(x, y, level, true);
        readyToJumpTime = 0;
        jumpToAnotherPosTask = new Timer.Task() {
            @Override
            public void run() {
                // The landing x stays below screen width minus 400 and the landing y below screen
                // height minus 700.
                setPathToExactPos(Game.rand.nextFloat()*(AbstractScreen.getScreenWidth()-400), Game.rand.nextFloat()*(AbstractScreen.getScreenHeight()-700), 500*getScaleX());
            }
        };
    }

    @Override
    protected void initialize() {
        hp = (int) MAX_HP;
        baseSpeed = 400f;
        initializeLifeBar(hp);
        prizeProbability = 0.6f;
        diamondProbability = 0.2f;
        maxNumOfPrizes = 2;
        coinValue = 4;
        treasureValue = 5000;
        restingProbability = 0; //never sleeps.
        gettingOutOfRestProbability = 1.4f;

        strength = 30f;

        state = State.ROAMING;
        possibleSpawnEnemies = new Class[] {Fish.class};
        pathTime = 0;
        spawnTime = 0;

        // Sets up the first spawn schedule 4 seconds after setup.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                setBossDifficulty(hp);
            }
        }, 4);

        // Origin at the bottom center, so shrinking keeps the snowman standing on the same spot.
        graphic.setOrigin(graphic.getWidth()/2f,0);
    }

    @Override
    public boolean getHit(int damage, boolean isCritical, Weapon.Type type) {

        //it will get smaller as it loses hp
        float scl = 0.1f+hp/MAX_HP;
        setScale(scl, scl);
        // Scale and speed come from hp before this hit: at full hp the scale is 1.1 and the speed
        // 156; at 190 hp the scale is 0.6 and the speed 176. The spawn rate follows hp after it.
        baseSpeed = 40f*(5f-scl);
        boolean killed = super.getHit(damage, isCritical, type);
        // Runs after every hit, but it only reschedules spawning when the health band changes.
        setBossDifficulty(hp);
        return killed;
    }

    @Override
    public void setBossDifficulty(int hp) {
        float oldSpawnTime = spawnTime;

        float percentHp = hp/MAX_HP;

        // Bands by health fraction: hp 150 is 0.39 and gives 4 seconds, and hp 60 is 0.16 and
        // gives 3.5. Anything at or above 0.6 gives 5.5, so the first rescheduling after full
        // health happens below 228 hp.
        if(percentHp < 0.2f)
            spawnTime = 3.5f;
        else if(percentHp < 0.4f)
            spawnTime = 4f;

        else if(percentHp < 0.6f)
            spawnTime = 4.5f;

        else if(percentHp < 0.8f)
            spawnTime = 5.5f;

        else
            spawnTime = 5.5f;


        // Cancels the running spawn task before starting one with the new interval, so two spawn
        // loops never overlap.
        if(oldSpawnTime != spawnTime) {
            if(spawnEnemyTask.isScheduled())
                spawnEnemyTask.cancel();

            spawnEnemyForever(0f, spawnTime);
        }

    }

    /**
     * Left empty so the base decision logic never changes the state or rests the boss; it stays in
     * the ROAMING state set by initialize().
     */
    @Override
    protected void think() {
        ///DOESNT THINK  or cares about rest.
    }

    @Override
    protected void setTextures() {
        enemySize = Game.getAssetsManager().getImageSize("enemies/snowman_right");
        addAnimation(AnimState.WALK_RIGHT, AnimState.WALK_LEFT, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/snowman_right"), Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_DOWN, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/snowman_right"), Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_UP, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/snowman_right"), Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_DOWN_RIGHT, AnimState.WALK_DOWN_LEFT, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/snowman_right"), Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_UP_RIGHT, AnimState.WALK_UP_LEFT, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/snowman_right"), Animation.PlayMode.LOOP_PINGPONG);
    }

    @Override
    public TextureRegion getCurrentFrame(float delta, AnimState animState, boolean loop) {
        // Needs at least three key frames. While waiting to jump, readyToJumpTime walks frames 2, 1, 0,
        // 1, 2 as it passes 0.08, 0.16, 0.84 and 0.92. During a jump, frame 1 shows until pathTime
        // passes 0.08.
        return pathTime >= 1 ? (readyToJumpTime >= 0.92f ? animations.get(animState).getKeyFrames()[2] : readyToJumpTime >= 0.84f ? animations.get(animState).getKeyFrames()[1] : readyToJumpTime >= 0.16f ? animations.get(animState).getKeyFrames()[0] : readyToJumpTime >= 0.08f ? animations.get(animState).getKeyFrames()[1] : animations.get(animState).getKeyFrames()[2]) :
                (pathTime <= 0.08f ? animations.get(animState).getKeyFrames()[1] : animations.get(animState).getKeyFrames()[0]);
    }

    @Override
    protected void playHitSound() {
        Game.getSoundManager().playSound(Game.getSoundManager().getDeadEnemySound(), 0f);
    }

    @Override
    public void spawnValuables() {
        // Valuables drop only on the first call, however many times it is called.
        if(!grabbedTreasure) {
            grabbedTreasure = true;
            super.spawnValuables();
        }
    }
    @Override
    protected void roam(float delta) {
        // While a path is in progress, destiny is cleared so only the path moves the snowman.
        if(pathTime < 1 && path != null) {
            destiny = null;
            moveInPath(delta, true);
        }else if(!jumpToAnotherPosTask.isScheduled()) {
            // The jump starts after 1 second, and readyToJumpTime counts that wait for the frame
            // choice.
            Timer.schedule(jumpToAnotherPosTask, 1);
            readyToJumpTime = 0;
        }else {
            // Counts the one-second wait, which getCurrentFrame() reads to choose the crouch
            // frames.
            readyToJumpTime+=delta;
        }
    }

    public float getDistanceFromTheGround() {
        //it will be highest in the middle of their path
        float distance = (float) Math.sin(pathTime*Math.PI)*10f;

        // The shadow widens with height, from 0.4 of the width on the ground to 0.48 at the peak,
        // and it is resized on every call.
        float shadowWidth = getWidth()*0.4f*(1f+distance/50f);
        shadow.setSize(shadowWidth, getHeight()*0.3f);

        return distance;
    }

    @Override
    public float damageModifier(Weapon.Type type) {
        // Fire gets a multiplier of 2 and every other type gets 1.
        return (type== Weapon.Type.FIRE ? 2f : 1f);
    }
}
