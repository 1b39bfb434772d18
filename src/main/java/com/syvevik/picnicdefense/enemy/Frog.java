/*
 * A frog enemy that moves only by 40-high hops. While a path exists and pathTime is below 1, it is
 * mid-air, and the fetching, carrying and roaming handlers just advance along that path. On the
 * ground, each call has a small chance to start a hop toward the food, toward the nearer of its
 * start x or the mirrored x, or to a random point on screen. Its sprite shows one fixed frame in
 * the air and another on the ground. Stun and freeze are delayed while it is mid-hop, poison is
 * ignored, and fire, poison and laser each get their own damage modifier.
 */
package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.weapons.Weapon;

public class Frog extends Enemy
{
    /**
     * These are chances per ground-level handler call; for example, 0.014 starts a hop on about
     * 1.4% of calls, so the frog mostly stands still between hops.
     */
    protected float jumpProbability, jumpCarryingFoodProbability;

    public Frog(float x, float y, int level)
    {
        super(x, y, level);
    }

    @Override
    protected void initialize()
    {
        hp = 4;
        baseSpeed = 230;
        initializeLifeBar(hp);
        prizeProbability = 1.0f;
        diamondProbability = 0.2f;
        maxNumOfPrizes = 2;
        coinValue = 2;
        jumpProbability = 0.014f;
        jumpCarryingFoodProbability = 0.015f;
        restingProbability = 0.0f;
        gettingOutOfRestProbability = 1.0f;
        strength = 50.0f;
        adjustShadow(0.0f, graphic.getWidth());
        setColor(Color.CYAN);
        // A pathTime of 1 makes isInMidAir false, so the frog starts grounded.
        pathTime = 1f;
    }

    @Override
    public void adjustShadow(float distanceFromTheGround, float groupSize)
    {
        // The shadow is placed 20 below the requested distance and made 80% of the given width, so
        // a 100-wide group gets an 80-wide shadow.
        super.adjustShadow(distanceFromTheGround - 20.0f, 0.8f * groupSize, 15.0f, 0.0f);
    }

    @Override
    protected void setTextures()
    {
        // Every direction reuses the frog_right frames at 0.1 s per frame.
        enemySize = Game.getAssetsManager().getImageSize("enemies/frog_right");
        addAnimation(AnimState.WALK_RIGHT, AnimState.WALK_LEFT, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/frog_right"), Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_DOWN, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/frog_right"), Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_UP, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/frog_right"), Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_DOWN_RIGHT, AnimState.WALK_DOWN_LEFT, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/frog_right"), Animation.PlayMode.LOOP_PINGPONG);
        addAnimation(AnimState.WALK_UP_RIGHT, AnimState.WALK_UP_LEFT, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/frog_right"), Animation.PlayMode.LOOP_PINGPONG);
    }

    @Override
    public TextureRegion getCurrentFrame(float delta, AnimState animationState, boolean loop)
    {
        // Animation time is ignored: frame 1 is shown in the air and frame 0 on the ground, so
        // frog_right must contain at least two frames.
        return isInMidAir() ? animations.get(animationState).getKeyFrames()[1] : animations.get(animationState).getKeyFrames()[0];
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
        // No new hop is chosen until the current one finishes.
        if (isInMidAir())
            moveInPath(delta, true);
        else
        {
            // Within 20 units it tries to grab the food, or switches to roaming if an enemy is
            // already carrying it.
            if (closeTo(desired_food.getX(), desired_food.getY(), 20))
            {
                if (desired_food.isBeingCarriedByEnemy())
                    state = State.ROAMING;
                else
                {
                    tryGrabbingDesiredFood();
                    // Clearing the path keeps isInMidAir false after the grab attempt.
                    path = null;
                }
            } else
            {
                // If the food is within getSpeed() units, the hop aims straight at it; otherwise
                // setPathToRandomPos is used with the food as the target. Either hop starts only
                // on a jumpProbability roll, and the frog does not move on calls without one.
                if (closeTo(desired_food.getX(), desired_food.getY(), getSpeed()))
                {
                    if (Game.rand.nextFloat() < jumpProbability)
                        setPathToPos(desired_food.getX(), desired_food.getY(), 40);
                } else
                {
                    if (Game.rand.nextFloat() < jumpProbability)
                        setPathToRandomPos(desired_food.getX(), desired_food.getY(), 40, false);
                }
            }
        }
    }

    @Override
    protected void carryFood(float delta)
    {
        // While carrying food, it hops toward whichever is closer, initialx or its mirror across
        // the screen width. For example, with width 800, initialx 100 and x 150, the distances are
        // 50 and 550, so the target is x 100.
        if (pathTime < 1f && path != null)
            moveInPath(delta, true);
        else if (Game.rand.nextFloat() < jumpCarryingFoodProbability)
            if (Math.abs(initialx - getX()) < Math.abs(AbstractScreen.getScreenWidth() - initialx - getX()))
                setPathToRandomPos(initialx, initialy, 40, true);
            else
                setPathToRandomPos(AbstractScreen.getScreenWidth() - initialx, initialy, 40, true);

        // The food is raised to the top of its siblings and snapped to the frog's position on
        // every call, so it rides along with each hop.
        desired_food.toFront();
        desired_food.setPosition(getX(), getY());
    }

    @Override
    protected void roam(float delta)
    {
        // On the ground, each call has a 5% chance of hopping to a uniformly random point on
        // screen.
        if (pathTime < 1f && path != null)
            moveInPath(delta, true);
        else if (Game.rand.nextFloat() < 0.05f)
            setPathToRandomPos((Game.rand.nextFloat()) * AbstractScreen.getScreenWidth(), (Game.rand.nextFloat()) * AbstractScreen.getScreenHeight(), 40, false);
    }

    @Override
    public void stun(final float time)
    {
        // A mid-hop stun is delayed by 1 - pathTime seconds; for example, at pathTime 0.75 it is
        // applied 0.25 s later.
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
     * Lets the timer task reach Enemy's stun without going back through the mid-air check in this
     * override.
     */
    private void callStun(float time)
    {
        super.stun(time);
    }

    @Override
    public void freeze(final float time)
    {
        // Freezing is delayed in the same way as stun, by the 1 - pathTime seconds left.
        if (pathTime < 1f && path != null)
            Timer.schedule(new Timer.Task()
            {
                @Override
                public void run()
                {
                    callFreeze(time);
                }
            }, 1f - pathTime);
        else
            super.freeze(time);
    }

    /**
     * Lets the timer task reach Enemy's freeze without going back through the mid-air check in
     * this override.
     */
    private void callFreeze(float time)
    {
        super.freeze(time);
    }

    @Override
    public float damageModifier(Weapon.Type type)
    {
        // Any weapon type not listed below keeps the default of 1.
        float damageModifier = 1f;
        if (type == Weapon.Type.FIRE)
            damageModifier = 1.7f;
        else if (type == Weapon.Type.POISON)
            damageModifier = 0.25f;
        else if (type == Weapon.Type.LASER)
            damageModifier = 0.5f;

        return damageModifier;
    }

    @Override
    public void poison(int numOfHits, float baseDamage)
    {
        // Frogs are not affected by poison.
    }
}
