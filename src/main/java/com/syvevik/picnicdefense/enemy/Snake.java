/*
 * A snake enemy that crawls straight at food, grabs it from up to 160 units away and chews it for
 * ten seconds while an orange message pops up once a second. It then eats the food and slides off
 * toward the nearer screen side, where it removes itself. The goAway flag ties these steps
 * together: once it is set after swallowing, think() stops choosing new actions and roam() drives
 * the exit, while at any other time roam() leaves the snake standing still. carryFood() and die()
 * both cancel the repeating message task, so it does not outlive the chewing.
 */
package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.weapons.Weapon;

public class Snake extends Enemy {

    /**
     * Set only after the food is swallowed; from then on the snake skips its base decision logic
     * and heads for destiny.
     */
    private boolean goAway;
    /**
     * Chewing countdown, set to 10 by a successful grab and reduced by delta on each carrying
     * frame; swallowing happens once it drops below zero.
     */
    float timeTillSwallow;

    public Snake(final float x, float y, int level) {
        super(x, y, level);
    }

    @Override
    protected void initialize() {
        hp = 20;
        baseSpeed = 100f;
        initializeLifeBar(hp);
        prizeProbability = 1f;
        diamondProbability = 0.2f;
        maxNumOfPrizes = 3;
        coinValue = 6;
        restingProbability = 0; //never sleeps
        gettingOutOfRestProbability = 1f;

        strength = 30f;

        goAway = false;
    }

    @Override
    protected void setTextures() {
        enemySize = Game.getAssetsManager().getImageSize("enemies/snake_right");
        addAnimation(AnimState.WALK_RIGHT, AnimState.WALK_LEFT, 0.075f, Game.getAssetsManager().getAtlasRegionFrames("enemies/snake_right"), Animation.PlayMode.LOOP);
        addAnimation(AnimState.WALK_DOWN, 0.075f, Game.getAssetsManager().getAtlasRegionFrames("enemies/snake_right"), Animation.PlayMode.LOOP);
        addAnimation(AnimState.WALK_UP, 0.075f, Game.getAssetsManager().getAtlasRegionFrames("enemies/snake_right"), Animation.PlayMode.LOOP);
        addAnimation(AnimState.WALK_DOWN_RIGHT, AnimState.WALK_DOWN_LEFT, 0.075f, Game.getAssetsManager().getAtlasRegionFrames("enemies/snake_right"), Animation.PlayMode.LOOP);
        addAnimation(AnimState.WALK_UP_RIGHT, AnimState.WALK_UP_LEFT, 0.075f, Game.getAssetsManager().getAtlasRegionFrames("enemies/snake_right"), Animation.PlayMode.LOOP);
    }

    @Override
    protected void fetchFood(float delta) {
        if (desired_food == null || desired_food.isBeingCarriedByEnemy()) {
            state = State.ROAMING;
        } else if (closeTo(desired_food.getX(), desired_food.getY(), 160)) {
            tryGrabbingDesiredFood();
        } else {
            moveToward(desired_food.getX(), desired_food.getY(), delta);
        }
    }

    @Override
    protected void moveToward(float x, float y, float delta) {
        // Aims from the snake's center, not its corner, and normalizes the vector so each step is
        // speed times delta long whatever the distance.
        direction.set(x - getCenterX(), y - getCenterY());
        direction.nor();
        Vector2 enemyStep = new Vector2(direction);
        enemyStep.scl(getSpeed() * delta);
        setPosition(getX() + enemyStep.x, getY() + enemyStep.y);
    }

    @Override
    public void die() {
        // Stops the repeating chewing message so a dead snake does not keep showing it.
        if (sayNhacMsg.isScheduled())
            sayNhacMsg.cancel();
        super.die();
    }

    @Override
    public boolean closeTo(float x, float y, float distance) {
        Vector2 enemy = new Vector2(getCenterX(), getCenterY());
        // Compares squared distances to skip a square root: a radius of 160 tests dst2 against
        // 25600.
        return enemy.dst2(x, y) <= distance * distance;
    }

    @Override
    protected void playHitSound() {
        Game.getSoundManager().playSound(Game.getSoundManager().getDeadEnemySound(), 0f);
    }

    @Override
    public void tryGrabbingDesiredFood() {
        if (desired_food.getCaught(this)) {
            // Aligns the food's y with the snake so the food sits level with it while carried.
            desired_food.setY(getY());
            state = State.CARRYING_FOOD;
            timeTillSwallow = 10;
        }
    }

    private Timer.Task sayNhacMsg = new Timer.Task() {
        public void run() {
            displayNhacMessage();
        }
    };

    void displayNhacMessage() {
        displayMsg(Game.rand.nextFloat() < .5f ? "Nhec!" : "Crunch!", Color.ORANGE, 2f);
    }

    @Override
    protected void carryFood(float delta) {
        // keeps chewing until the swallow time runs out, then leaves towards the nearest side
        if (timeTillSwallow >= 0) {
            timeTillSwallow -= delta;

            // Scheduled only once, with no delay and a 1 second interval, so the message repeats
            // while chewing instead of being scheduled again on every frame.
            if(!sayNhacMsg.isScheduled())
                Timer.schedule(sayNhacMsg, 0f, 1f);
        } else {
            if (sayNhacMsg.isScheduled())
                sayNhacMsg.cancel();

            // The food actor is taken off the stage here: the snake eats it instead of carrying it
            // away.
            desired_food.remove();
            state = State.ROAMING;
            goAway = true;

            // Picks the closer exit: with initialx 0 and a 1000-wide screen, x 300 gives 300
            // against 700 and a return to the start, while x 800 gives 800 against 200 and a
            // target at x 1000.
            if(Math.abs(initialx-getX()) < Math.abs(AbstractScreen.getScreenWidth()-initialx-getX()))
                destiny = new Vector2(initialx, initialy);
            else
                destiny = new Vector2(AbstractScreen.getScreenWidth()-initialx, initialy);
        }
    }

    @Override
    protected void think() {
        // Skipping the base logic keeps the exit target from being replaced.
        if(!goAway)
            super.think();
    }

    @Override
    protected void roam(float delta) {
        if(goAway) {
            // Uses the base movement and proximity checks, and removes the snake once it is within
            // 20 units of the exit.
            super.moveToward(destiny.x, destiny.y, delta);
            if(super.closeTo(destiny.x, destiny.y, 20))
                remove();
        }
    }

    /**
     * Poison calls are ignored entirely.
     */
    @Override
    public void poison(int numOfHits, float baseDamage) {
    }

    @Override
    public float damageModifier(Weapon.Type type) {
        // Fire gets a 1.5 multiplier and every other type gets 1.
        return (type == Weapon.Type.FIRE ? 1.5f : 1f);
    }
}
