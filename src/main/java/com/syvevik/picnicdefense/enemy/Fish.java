/*
 * A fish enemy that moves only by jumps. While a path exists and pathTime is below 1, it is
 * mid-air, and the fetching, carrying and roaming handlers just advance it along that path. On the
 * ground, each call has a random chance to start a new arc toward the food, toward the nearer of
 * its start x or the mirrored x, or to a random point on screen. Only mid-air frames animate. A
 * stun that arrives mid-jump is delayed, freezing is ignored, and fire and bomb return a 2.0
 * modifier.
 */
package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.weapons.Weapon;

public class Fish extends Enemy
{
    /**
     * These are chances per ground-level handler call, compared against Game.rand.nextFloat(); for
     * example, 0.07 starts a jump on about 7% of calls.
     */
    protected float jumpProbability, jumpCarryingFoodProbability;
    /**
     * The peak height used for the jumps this class starts, except the carrying jump toward the
     * start x, which uses 40.
     */
    protected int jumpHeight;

    public Fish(float x, float y, int level)
    {
        super(x, y, level);
    }

    @Override
    protected void initialize()
    {
        hp = 16;
        baseSpeed = 150;
        initializeLifeBar(hp);
        prizeProbability = 1.0f;
        diamondProbability = 0.2f;
        maxNumOfPrizes = 3;
        coinValue = 10;
        jumpProbability = 0.07f;
        jumpCarryingFoodProbability = 0.07f;
        jumpHeight = 300;
        restingProbability = 0.0f;
        gettingOutOfRestProbability = 1.0f;
        strength = 60.0f;
        adjustShadow(0.0f, graphic.getWidth());
        // A pathTime of 1 makes isInMidAir false, so the fish starts grounded and its first
        // handler call can roll a jump.
        pathTime = 1f;
    }

    @Override
    public void adjustShadow(float distanceFromTheGround, float groupSize)
    {
        // The shadow is shifted 20 below the requested distance and narrowed to 80% of the given
        // width, so a 100-wide group gets an 80-wide shadow.
        super.adjustShadow(distanceFromTheGround - 20.0f, 0.8f * groupSize, 15.0f, 0.0f);
    }

    @Override
    protected void setTextures()
    {
        // Every direction uses the same fish_jumping frames, played ping-pong at 0.11 s per frame.
        enemySize = Game.getAssetsManager().getImageSize("enemies/fish_jumping");
        addAnimation(AnimState.WALK_RIGHT, AnimState.WALK_LEFT, 0.11f, Game.getAssetsManager().getAtlasRegionFrames("enemies/fish_jumping"), Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_DOWN, 0.11f, Game.getAssetsManager().getAtlasRegionFrames("enemies/fish_jumping"), Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_UP, 0.11f, Game.getAssetsManager().getAtlasRegionFrames("enemies/fish_jumping"), Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_DOWN_RIGHT, AnimState.WALK_DOWN_LEFT, 0.11f, Game.getAssetsManager().getAtlasRegionFrames("enemies/fish_jumping"), Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_UP_RIGHT, AnimState.WALK_UP_LEFT, 0.11f, Game.getAssetsManager().getAtlasRegionFrames("enemies/fish_jumping"), Animation.PlayMode.LOOP_PINGPONG);
    }

    @Override
    public TextureRegion getCurrentFrame(float delta, AnimState animState, boolean loop)
    {
        // On the ground, the animation is sampled at a fixed 1.0 s instead of advancing, so the
        // fish holds one still frame between jumps.
        return isInMidAir() ? super.getCurrentFrame(delta, animState, loop) : animations.get(animState).getKeyFrame(1.0f);
    }

    @Override
    protected void playHitSound()
    {
        Game.getSoundManager().playSound(Game.getSoundManager().getDeadEnemySound(), 0.0f);
    }

    protected boolean isInMidAir()
    {
        return pathTime < 1f && path != null;
    }

    @Override
    protected void fetchFood(float delta)
    {
        // Until the current arc finishes, no new decision is made.
        if (isInMidAir())
            moveInPath(delta, true);
        else if (closeTo(desired_food.getX(), desired_food.getY(), 30))
        {
            if (desired_food.isBeingCarriedByEnemy())
                state = State.ROAMING;
            else
            {
                tryGrabbingDesiredFood();
                // Clearing the path keeps isInMidAir false after the grab attempt.
                path = null;
            }
        } else if (closeTo(desired_food.getX(), desired_food.getY(), getSpeed()))
        {
            if (Game.rand.nextFloat() < jumpProbability)
                setPathToPos(desired_food.getX(), desired_food.getY(), jumpHeight);
        } else if (Game.rand.nextFloat() < jumpProbability)
            setPathToRandomPos(desired_food.getX(), desired_food.getY(), jumpHeight, false);
    }

    @Override
    public void stun(final float time)
    {
        // A mid-jump stun is delayed by 1 - pathTime seconds; for example, at pathTime 0.4 it is
        // applied 0.6 s later.
        if (pathTime < 1f && path != null)
            Timer.schedule(new Timer.Task()
            {
                @Override
                public void run()
                {
                    callStun(time);
                }
            }, 1f - pathTime);
        else
            super.stun(time);
    }

    /**
     * Lets the timer task reach Enemy's stun without going back through this override's mid-air
     * check.
     */
    private void callStun(float time)
    {
        super.stun(time);
    }

    @Override
    public void freeze(float time)
    {
        // Fish ignore freezing.
    }

    @Override
    protected void carryFood(float delta)
    {
        // While carrying food, it jumps toward whichever is closer, initialx or its mirror across
        // the screen width. For example, with width 800, initialx 100 and x 500, the distances are
        // 400 and 200, so the target is x 700.
        if (pathTime < 1f && path != null)
            moveInPath(delta, true);
        else if (Game.rand.nextFloat() < jumpCarryingFoodProbability)
            if (Math.abs(initialx - getX()) < Math.abs(AbstractScreen.getScreenWidth() - initialx - getX()))
                setPathToRandomPos(initialx, initialy, 40, true);
            else
                setPathToRandomPos(AbstractScreen.getScreenWidth() - initialx, initialy, jumpHeight, true);

        // The food is raised to the top of its siblings and snapped to the fish's position on
        // every call, so it follows each jump.
        desired_food.toFront();
        desired_food.setPosition(getX(), getY());
    }

    @Override
    protected void roam(float delta)
    {
        // On the ground, each call has a 5% chance of jumping to a uniformly random point on
        // screen.
        if (pathTime < 1f && path != null)
            moveInPath(delta, true);
        else if (Game.rand.nextFloat() < 0.05f)
            setPathToRandomPos((Game.rand.nextFloat()) * AbstractScreen.getScreenWidth(), (Game.rand.nextFloat()) * AbstractScreen.getScreenHeight(), jumpHeight, false);
    }

    @Override
    public float damageModifier(Weapon.Type type)
    {
        return type == Weapon.Type.FIRE || type == Weapon.Type.BOMB ? 2.0f : 1f;
    }
}
