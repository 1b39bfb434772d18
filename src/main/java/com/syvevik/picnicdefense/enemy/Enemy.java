/*
 * Defines the base for an animated enemy that roams the level, seeks food, carries it off screen
 * and can be hit, slowed, frozen, stunned, poisoned, burned or blown away. The constructor builds
 * the sprite from the frames the subclass registers in setTextures, then schedules a timer that
 * calls think every 0.75 seconds. think makes the coarse decisions by changing state, while act
 * runs every frame and moves and animates the enemy according to that same state field. Damage
 * flows from getHit through changeHP into die, which drops any carried food, fades the enemy out
 * and spawns coins and energy.
 */
package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Bezier;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameConfig;
import com.syvevik.picnicdefense.GameStrings;
import com.syvevik.picnicdefense.food.Food;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.screens.LevelScreen;
import com.syvevik.picnicdefense.valuable.Coin;
import com.syvevik.picnicdefense.valuable.Energy;
import com.syvevik.picnicdefense.valuable.Valuable;
import com.syvevik.picnicdefense.weapons.Weapon;

import java.util.HashMap;
import java.util.Map;

import utils.Debug;

public abstract class Enemy extends Group {
    /**
     * Shared by every enemy and set to true by die; nothing in this class resets it.
     */
    public static boolean enemyChanged = false;
    public float baseSpeed;
    public Food desired_food;
    public int maxNumOfPrizes;
    public float prizeProbability;
    public float restingProbability;
    /**
     * Last movement direction, used to pick the facing animation; moveToward normalizes it, but
     * moveInPath stores the raw Bezier derivative.
     */
    public Vector2 direction;
    public State state;
    /**
     * Current roaming target; null means roam picks a fresh random point on its next call.
     */
    public Vector2 destiny;
    /**
     * Spawn point, reused by carryFood as one of the two exits when running off with food.
     */
    public float initialx;
    public float initialy;
    public float prizeRemainTime;
    public float energyProbability;
    public int maxNumOfEnergy;
    protected Bezier<Vector2> path;
    /**
     * Bezier parameter from 0 to 1 for the current path; moveInPath stops updating the position
     * once it reaches 1.
     */
    protected float pathTime;
    /**
     * Multiplier applied to baseSpeed only while slow is true.
     */
    protected float slowFactor;
    /**
     * Pulling power weighed against the food's weight in getSpeed while carrying.
     */
    protected float strength;
    protected int hp;
    protected int level;
    /**
     * Poison ticks still to run; greater than zero means a new poison call is ignored.
     */
    protected int poisonStack;
    protected int burnStack;
    protected int energyValue;
    protected boolean slow;
    /**
     * Path parameter advanced per second, so the default 2.0 finishes a path in half a second.
     */
    protected float speedInPath;
    /**
     * Chance per think tick (every 0.75 s) of leaving the RESTING state.
     */
    protected float gettingOutOfRestProbability;
    protected boolean stunned;
    protected boolean frozen;
    protected boolean hittable;
    protected boolean countForCombo;
    protected Image shadow;
    protected int coinValue;
    protected float diamondProbability;
    /**
     * Shared clock for every animation, so switching direction does not restart the cycle; die
     * resets it to zero.
     */
    protected float animationTime;
    protected Map<AnimState, Animation<TextureRegion>> animations;
    /**
     * One drawable per frame region, so animate can swap frames without allocating a drawable each
     * frame.
     */
    protected Map<TextureRegion, Drawable> animationDrawables;
    Image graphic;
    /**
     * Created only in debug mode, so it stays null otherwise; act copies the centre into it.
     */
    Vector2 position;
    protected boolean resistsSlow;
    /**
     * Must be set by setTextures, because the constructor sizes the graphic from it right after
     * that call.
     */
    Vector2 enemySize;
    /**
     * represents the distance of the enemy from the ground (due to e.g. flying)
     **/
    private float distanceFromTheGround;
    /**
     * Bobbing indicator shown while carrying food; null whenever none is attached.
     */
    private Image arrow;
    private Slider lifeBar;
    /**
     * Last chosen horizontal facing, kept between frames so animate can apply hysteresis.
     */
    private DirectionX dirX;
    private DirectionY dirY;

    /**
     * The order of steps matters: setTextures must fill animations (including a WALK_RIGHT entry)
     * and enemySize before the graphic is built, and initialize runs last so a subclass can
     * override the defaults set here.
     */
    public Enemy(float x, float y, int level, boolean hasShadow) {
        shadow = null;


        speedInPath = 2.0f;
        animationTime = 0f;
        animations = new HashMap<AnimState, Animation<TextureRegion>>();
        animationDrawables = new HashMap<TextureRegion, Drawable>();


        setTextures();


        // Looks up the prepared drawable for the first WALK_RIGHT frame; the frame region itself
        // is the map key.
        graphic = new Image(animationDrawables.get
                (animations.get(AnimState.WALK_RIGHT).
                        getKeyFrame(0)));


        graphic.setSize(enemySize.x, enemySize.y);
        if (Game.getGame().debugMode) {
            position = new Vector2(getX(), getY());
            Debug.addCircle(position, 10f, true);

        }

        // Transform is enabled so scale and fade actions on the group also apply to its children,
        // such as the graphic, shadow and life bar.
        setTransform(true);
        addActor(graphic);
        // The group takes the graphic's size, which getCenterX, isOutOfBoundaries and adjustShadow
        // rely on.
        setSize(graphic.getWidth(), graphic.getHeight());
        setPosition(x, y);

        initialx = x;
        initialy = y;
        this.level = level;
        prizeRemainTime = 10f;


        poisonStack = 0;
        burnStack = 0;
        slow = false;
        resistsSlow = false;
        arrow = null;
        stunned = false;
        frozen = false;

        energyProbability = 0.3f;
        energyValue = 2;
        maxNumOfEnergy = 2; //up to how many this enemy has the chance of spawning after death
        direction = new Vector2();
        state = State.NONE;
        destiny = null;
        hittable = true;
        dirX = DirectionX.NONE;
        dirY = DirectionY.NONE;
        countForCombo = true;

        if (hasShadow) {
            shadow = Game.getAssetsManager().getImage("shadow");
            shadow.setColor(GameConfig.SHADOW_COLOR);
            // Runs after setSize, so getWidth already returns the graphic's width and the shadow
            // is centred under it.
            adjustShadow(0, getWidth());
            addActor(shadow);
            // Sent to the back so it draws beneath the sprite.
            shadow.toBack();
        }

        // Subclass hook, called after all defaults so its values win.
        initialize();

        //Add task to timer
        Timer.schedule(new Timer.Task() {

                           // The task fires immediately (delay 0), then repeats every 0.75
                           // seconds.
                           @Override
                           public void run() {
                               // Ends once the enemy is dead or off the stage.
                               if (isDead() || getStage() == null) cancel();
                               else think();
                           }
                       }

                ,
                0
                , 0.75f
        );


    }

    /**
     * Same as the main constructor, with a shadow.
     */
    public Enemy(float x, float y, int level) {
        this(x, y, level, true);
    }

    /**
     * slow overwrites this factor each time it takes effect.
     */
    public void setSlowFactor(float factor) {
        slowFactor = factor;
    }


    /**
     * Uses the scaled width; for example x 100, width 80 and scale 0.5 give a centre x of 120.
     */
    public float getCenterX() {
        return getX() + getWidth() * getScaleX() * 0.5f;
    }

    public float getCenterY() {
        return getY() + getHeight() * getScaleY() * 0.5f;
    }

    public boolean isCountForCombo() {
        return countForCombo;
    }

    /**
     * Must be called before changeHP, getHit or die, which all use the life bar. The bar is 100
     * wide and centred on the group, so with a group width of 80 it sits at x = -10, 20 units
     * above the graphic.
     */
    public void initializeLifeBar(int maxHp) {
        lifeBar = new Slider(0, maxHp, 1, false, AbstractScreen.getSkin(), "rounded-thin");
        lifeBar.setWidth(100);
        lifeBar.setStepSize(1f);
        lifeBar.setValue(maxHp);
        lifeBar.setAnimateInterpolation(Interpolation.fade);
        lifeBar.setAnimateDuration(0.5f);
        lifeBar.getStyle().knobBefore = AbstractScreen.getSkin().newDrawable(lifeBar.getStyle().knobBefore, Color.GREEN);
        addActor(lifeBar);
        lifeBar.setY(graphic.getHeight() + 20);
        lifeBar.setX((getWidth() - lifeBar.getWidth()) * 0.5f);
    }

    public Slider getLifeBar() {
        return lifeBar;
    }

    /**
     * Applies the slow multiplier, then a carrying penalty of weight/(weight+strength). For
     * example base 100 and slow 0.5 give 50; carrying weight 1 with strength 3 multiplies by 0.75,
     * giving 37.5. Weightless food costs no speed.
     */
    protected float getSpeed() {
        float finalSpeed = baseSpeed;
        if (isSlowed())
            finalSpeed *= slowFactor;

        if (state == State.CARRYING_FOOD)
            finalSpeed *= 1.0f - desired_food.getWeight() / (desired_food.getWeight() + strength);

        return finalSpeed;
    }

    public boolean isHittable() {
        return hittable;
    }


    public void adjustShadow(float distanceFromTheGround, float groupSize) {
        adjustShadow(distanceFromTheGround, groupSize, 0, 0);
    }

    /**
     * groupSize 0 becomes 1. The width factor stays at 0.72 until the height passes 20, then grows
     * with it; for example height 40 and groupSize 100 give a width of 84 at x = 8. The shadow is
     * moved down by the height, so it stays on the ground under a flying or jumping enemy. It is
     * only resized while isShadowVisible holds.
     */
    public void adjustShadow(float distanceFromTheGround, float groupSize, float offsetX,
                             float offsetY) {
        this.distanceFromTheGround = distanceFromTheGround;

        if (groupSize == 0)
            groupSize = 1;
        if (shadow != null) {
            if (isShadowVisible()) {
                float widthFactor = 0.6f * Math.max(1.2f, (1.0f + this.distanceFromTheGround / 100.0f));
                float shadowWidth = groupSize * widthFactor;

                float shadowPosX = (groupSize - shadowWidth) * 0.5f;

                shadow.setSize(shadowWidth, graphic.getHeight() * 0.3f);

                shadow.setY(-shadow.getHeight() * 0.5f - this.distanceFromTheGround + offsetY);
                shadow.setX(shadowPosX + offsetX);


            }
        }
    }

    /**
     * Builds a quadratic Bezier from the current position to (x, y), with its control point at the
     * midpoint raised by height to make an arc; resetting pathTime starts moveInPath at the
     * beginning.
     */
    void setPathToExactPos(float x, float y, float height) {
        Vector2 vec = new Vector2(x - getX(), y - getY());
        Vector2 finalPos = new Vector2(getX() + vec.x, getY() + vec.y);
        vec.scl(0.5f);
        Vector2 midAir = new Vector2(getX() + vec.x, getY() + vec.y + height);

        path = new Bezier<Vector2>(new Vector2[]
                {
                        new Vector2(getX(), getY()),
                        midAir,
                        finalPos
                });
        pathTime = 0;

    }

    /**
     * Makes a hop of length getSpeed() toward the given point. While inside the screen and not
     * allowed to leave it, the hop is turned by ln(r*1.5+0.5)*50 degrees with r in [0,1), which
     * gives about -34.7 to +34.7 degrees. If the point equals the current position, nor leaves a
     * zero vector and the hop ends where it starts.
     */
    void setPathToRandomPos(float aroundX, float aroundY, float height, boolean canGoOutOfBounds) {
        float angle = 0;
        if (!canGoOutOfBounds && !isOutOfBoundaries())
            angle = (float) Math.log(Game.rand.nextFloat() * 1.5f + 0.5f) * 50.0f;

        Vector2 vec = new Vector2(aroundX - getX(), aroundY - getY());
        vec.rotate(angle);
        vec.nor();
        vec.scl(getSpeed());
        Vector2 finalPos = new Vector2(getX() + vec.x, getY() + vec.y);
        vec.scl(0.5f);
        Vector2 midAir = new Vector2(getX() + vec.x, getY() + vec.y + height);

        path = new Bezier<Vector2>(new Vector2[]
                {
                        new Vector2(getX(), getY()),
                        midAir,
                        finalPos
                });
        pathTime = 0;


    }

    /**
     * Same arc as setPathToExactPos, built directly from the midpoint of start and target.
     */
    void setPathToPos(float x, float y, float height) {
        Vector2 finalPos = new Vector2(x, y);
        Vector2 midAir = new Vector2((getX() + finalPos.x) * 0.5f, (getY() + finalPos.y) * 0.5f + height);

        path = new Bezier<Vector2>(new Vector2[]
                {
                        new Vector2(getX(), getY()),
                        midAir,
                        finalPos
                });
        pathTime = 0;

    }

    /**
     * Samples the path at the advanced parameter and stores its tangent in direction, so animate
     * faces along the arc. The jump height sin(pi*t)*40 peaks at 40 at t = 0.5, and the shadow
     * follows it. Once pathTime reaches 1, the last sampled point is kept, and think switches
     * FOLLOWING_PATH back to ROAMING. path must be set first.
     */
    protected void moveInPath(float delta, boolean jumping) {
        pathTime += speedInPath * delta;
        if (pathTime < 1) {
            Vector2 pos = new Vector2();
            path.valueAt(pos, pathTime);
            setPosition(pos.x, pos.y);
            path.derivativeAt(direction, pathTime);
            if (jumping) {
                float distance = (float) (Math.sin(pathTime * Math.PI)) * 40.0f;
                adjustShadow(distance, getWidth());
            }

        }

    }

    public boolean isShadowVisible() {
        return !isDead();
    }

    /**
     * Uses hysteresis: a component beyond 0.2 sets the facing, one within 0.18 clears it, and
     * values between keep the previous facing, so small jitter near the threshold does not flip
     * the animation.
     */
    protected void animate(float delta) {
        if (!isDead()) {

            if (direction.x < -0.2)
                dirX = DirectionX.LEFT;
            else if (direction.x > 0.2)
                dirX = DirectionX.RIGHT;
            else if (direction.x < 0.18 && direction.x > -0.18)
                dirX = DirectionX.NONE;

            if (direction.y < -0.2)
                dirY = DirectionY.DOWN;
            else if (direction.y > 0.2)
                dirY = DirectionY.UP;
            else if (direction.y < 0.18 && direction.y > -0.18)
                dirY = DirectionY.NONE;


            // Combines the two facings into a walk state; the subclass must have registered an
            // animation for each state this can return.
            AnimState animState = AnimState.getDirection(dirX, dirY);

            TextureRegion frame = getCurrentFrame(delta, animState, true);


            graphic.setDrawable(animationDrawables.get(frame));
        }

    }


    /**
     * Each call advances the shared clock, so it should be called once per frame, or the animation
     * runs faster.
     */
    public TextureRegion getCurrentFrame(float delta, AnimState animState, boolean loop) {
        animationTime += delta;
        return animations.get(animState).getKeyFrame(animationTime, loop);
    }


    /**
     * Default weapon multiplier; subclasses can override it per weapon type, and status ticks
     * bypass it.
     */
    public float damageModifier(Weapon.Type type) {
        return 1.0f;
    }

    /**
     * Only the displayed value is clamped; hp itself can go negative, so hp 5 changed by -8
     * becomes -3 while the bar shows 0.
     */
    public void changeHP(int value) {
        hp += value;
        int clampedHP = (int) MathUtils.clamp(hp, 0, lifeBar.getMaxValue());

        lifeBar.setValue(clampedHP);
    }

    /**
     * Returns true only for the hit that kills. Hits on dead or fully off-screen enemies are
     * ignored. The cast truncates, so damage 5 with modifier 0.5 deals 2. A result of 0 shows the
     * resist text.
     */
    public boolean getHit(final int damage, final boolean isCritical, Weapon.Type type, boolean fromStatus) {
        if (isDead())
            return false;

        if (isOutOfBoundaries()) {
            return false;
        }
        int finalDamage = (int) ((fromStatus ? 1 : damageModifier(type)) * damage);
        changeHP(-finalDamage);

        displayHit(finalDamage, isCritical, type.color);

        if (hp <= 0) {
            playHitSound();

            die();
            return true;
        }
        return false;

    }

    public boolean getHit(final int damage, final boolean isCritical, Weapon.Type type) {
        return getHit(damage, isCritical, type, false);
    }

    /**
     * Registers the frames for one direction plus a horizontally flipped copy for the mirrored
     * direction; the regions are copied before flipping so the originals stay unflipped.
     */
    public void addAnimation(AnimState type, AnimState reflectedType, float time, Array<TextureAtlas.AtlasRegion> frames,
                             Animation.PlayMode playMode) {
        addAnimation(type, time, frames, playMode);

        Array<TextureAtlas.AtlasRegion> reflected_frames = new Array<TextureAtlas.AtlasRegion>();
        for (TextureAtlas.AtlasRegion region : frames) {
            TextureAtlas.AtlasRegion reflected_frame = new TextureAtlas.AtlasRegion(region);
            reflected_frame.flip(true, false);
            reflected_frames.add(reflected_frame);

        }

        addAnimation(reflectedType, time, reflected_frames, playMode);
    }

    /**
     * Wraps each region in a drawable keyed by that region, which is the lookup animate uses for
     * the current key frame.
     */
    public void addAnimation(AnimState type, float time, Array<TextureAtlas.AtlasRegion> frames,
                             Animation.PlayMode playMode) {
        animations.put(type, new Animation<TextureRegion>(time, new Array<TextureRegion>(frames.toArray(TextureRegion.class)), playMode));
        for (TextureAtlas.AtlasRegion region : frames)
            animationDrawables.put(region, new TextureRegionDrawable(region));

    }

    public boolean isDead() {
        return state == State.DEAD;
    }

    public boolean isPoisoned() {
        return poisonStack > 0;
    }

    public boolean isBurning() {
        return burnStack > 0;
    }

    public boolean isSlowed() {
        return slow;
    }


    /**
     * Each call schedules its own reset, so with overlapping stuns the earliest timer to expire
     * ends the stun.
     */
    public void stun(float time) {
        if (state != Enemy.State.DEAD) {
            stunned = true;
            Timer.schedule(new Timer.Task() {

                @Override
                public void run() {
                    stunned = false;
                }
            }, time);
        }
    }

    /**
     * Tints the sprite blue while keeping its alpha. act skips movement and animation while frozen
     * is set. Repeated calls each schedule a reset, and the first one to fire ends the freeze.
     */
    public void freeze(float time) {
        if (state != Enemy.State.DEAD && state != State.FROZEN) {


            graphic.setColor(new Color(0, 0, 1, graphic.getColor().a));
            frozen = true;
            Timer.schedule(new Timer.Task() {

                @Override
                public void run() {
                    frozen = false;
                    graphic.setColor(new Color(1, 1, 1, graphic.getColor().a));


                }
            }, time);
        }
    }

    /**
     * Does not stack: it is ignored while already slowed or when resistsSlow is set, so neither
     * the factor nor the duration is refreshed.
     */
    public void slow(float time, float factor) {
        if (state != Enemy.State.DEAD && !slow && !resistsSlow) {
            graphic.setColor(new Color(1, 0.68f, 0.68f, graphic.getColor().a));
            slow = true;
            slowFactor = factor;
            Timer.schedule(new Timer.Task() {

                               @Override
                               public void run() {
                                   slow = false;
                                   graphic.setColor(new Color(1, 1, 1, graphic.getColor().a));


                               }
                           }

                    , time);
        }
    }

    /**
     * Runs numOfHits ticks, one per second starting after one second, since libGDX counts repeats
     * after the first run; for example 3 hits tick at 1, 2 and 3 s. Damage is rounded, goes
     * through getHit as a status hit (no weapon modifier), and the green tint is cleared when the
     * stack reaches zero. A new poison is ignored while ticks remain.
     */
    public void poison(final int numOfHits, final float baseDamage) {
        if (!isPoisoned()) {

            poisonStack = numOfHits;
            graphic.setColor(new Color(0, 1, 0, graphic.getColor().a));

            Timer.schedule(new Timer.Task() {
                private float attenuation = 1.0f;


                @Override
                public void run() {
                    getHit(Math.round(baseDamage * attenuation), false, Weapon.Type.POISON, true);
                    if (--poisonStack == 0) {
                        graphic.setColor(new Color(1, 1, 1, graphic.getColor().a));
                    }
                }
            }
                    , 1
                    , 1
                    , poisonStack - 1);
        }
    }

    /**
     * Works like poison, but truncates damage instead of rounding it; base 2.6 deals 2 per tick
     * here and 3 under poison.
     */
    public void burn(final int numOfHits, final float baseDamage) {
        if (!isBurning()) {
            burnStack = numOfHits;
            graphic.setColor(new Color(1f, 0.6f, 0, graphic.getColor().a));

            Timer.schedule(new Timer.Task() {
                private float attenuation = 1f;


                @Override
                public void run() {
                    getHit((int) (baseDamage * attenuation), false, Weapon.Type.FIRE, true);
                    if (--burnStack == 0) {
                        graphic.setColor(new Color(1, 1, 1, graphic.getColor().a));
                    }
                }
            }
                    , 1
                    , 1
                    , burnStack - 1);
        }
    }

    /**
     * super.act runs first, so actions such as a wind push keep moving the enemy even while it is
     * frozen or stunned; only the state-driven movement and animation are skipped. States without
     * a case here (NONE, BEING_PUSHED, DEAD) do nothing per frame.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        if (!frozen && !stunned) {
            animate(delta);
            switch (state) {
                case FETCHING_FOOD:
                    fetchFood(delta);
                    break;
                case CARRYING_FOOD:
                    carryFood(delta);
                    // Creates the arrow once per carry: it fades in over 0.7 s, then bobs 30 units
                    // up and down every 0.6 s until dropFood or think removes it.
                    if (arrow == null) {
                        arrow = Game.getAssetsManager().getImage("arrowdown");
                        arrow.setPosition(graphic.getWidth() / 2 - arrow.getWidth() / 2, graphic.getHeight() + 20);
                        arrow.getColor().a = 0;
                        arrow.addAction(Actions.sequence(Actions.fadeIn(0.7f), Actions.forever(Actions.sequence(Actions.moveBy(0,
                                        30,
                                        0.6f
                                ),
                                Actions.moveBy(0, -30, 0.6f)))));

                        addActor(arrow);
                    }
                    break;
                case ROAMING:
                    roam(delta);
                    break;
                case RESTING:
                    resting(delta);
                    break;
                case FOLLOWING_PATH:
                    moveInPath(delta, false);
                    break;
            }

            if (Game.getGame().debugMode)
                position.set(getCenterX(), getCenterY());
        }
    }

    /**
     * Per-frame hook for subclasses while resting; empty by default.
     */
    protected void resting(float delta) {

    }

    /**
     * Heads for whichever exit looks nearer: the spawn x, or the point mirrored across the screen
     * width. For example, with width 1000 and spawn x -50, at x 300 it compares 350 with 750 and
     * returns toward -50; at x 800 it compares 850 with 250 and heads for 1050.
     */
    protected void carryFood(float delta) {
        if (Math.abs(initialx - getX()) < Math.abs(AbstractScreen.getScreenWidth() - initialx - getX()))
            moveToward(initialx, initialy, delta);
        else
            moveToward(AbstractScreen.getScreenWidth() - initialx, initialy, delta);

        // Keeps the carried food drawn above other actors and rides it at half the enemy's height
        // above its y.
        desired_food.toFront();

        desired_food.setPosition(getX(), getY() + getHeight() / 2);
    }

    protected void roam(float delta) {
        // Picks x in [50, width) and y in [250, height - 250), keeping roaming targets away from
        // the top and bottom edges.
        if (destiny == null)
            destiny = new Vector2(
                    Game.rand.nextFloat() * (AbstractScreen.getScreenWidth() - 50) + 50,
                    Game.rand.nextFloat() * (AbstractScreen.getScreenHeight() - 500) + 250);

        moveToward(destiny.x, destiny.y, delta);

        // Clears the target within 10 units, so the next frame picks a new one.
        if (closeTo(destiny.x, destiny.y, 10))
            destiny = null;
    }

    /**
     * Falls back to roaming if the food is gone or another enemy already carries it; within 4
     * units on each axis, it tries to grab the food.
     */
    protected void fetchFood(float delta) {
        if (desired_food == null || desired_food.isBeingCarriedByEnemy()) {
            state = State.ROAMING;
        } else {
            if (closeTo(desired_food.getX(), desired_food.getY(), 4)) {

                tryGrabbingDesiredFood();
            } else {
                moveToward(desired_food.getX(), desired_food.getY(), delta);
            }
        }
    }

    /**
     * Clamps the label's centre to [half width, screen width - half width], so the text never
     * leaves the screen horizontally, and places it 180 units above the enemy. The label grows
     * from 0.6 to full scale with an elastic ease, rises 160 units over 60% of time and fades over
     * 40% of it. It belongs to the shared weapon-animation group, so it outlives the enemy.
     */
    protected void displayMsg(String msg, Color labelColor, float time) {
        Label label = new Label(msg, AbstractScreen.getSkin(), "title");
        label.setColor(labelColor);
        Group labelGroup = new Group();
        labelGroup.setTransform(true);
        labelGroup.addActor(label);
        labelGroup.setPosition(
                MathUtils.clamp(
                        getCenterX(),
                        label.getPrefWidth() * 0.5f,
                        AbstractScreen.getScreenWidth() - label.getPrefWidth() * 0.5f) -
                        label.getPrefWidth() * 0.5f,
                getCenterY() - label.getPrefHeight() * 0.5f + 180.0f);
        labelGroup.addAction(Actions.sequence(Actions.scaleTo(0.6f, 0.6f),
                Actions.parallel(
                        Actions.scaleTo(1f, 1f, time, Interpolation.elasticOut),
                        Actions.moveBy(0, 160f, time * 0.6f),
                        Actions.fadeOut(0.4f * time)),
                Actions.removeActor()));
        LevelScreen.weaponAnimationsGroup.addActor(labelGroup);
    }

    protected void displayHit(int damage, boolean isCritical,
                              Color labelColor) {
        // A damage of zero or less shows the localized resist text instead of a number.
        displayMsg((damage > 0 ? String.valueOf(damage) : GameStrings.getString("level.resist"))

                , labelColor, 2.2f);
    }

    public boolean isCarryingFood() {
        return state == State.CARRYING_FOOD;
    }

    /**
     * Called by the constructor's timer every 0.75 s. It only changes state, and act carries out
     * the movement. DEAD, BEING_PUSHED and FROZEN have no case and are left unchanged.
     */
    protected void think() {

        switch (state) {
            case NONE:
                state = State.ROAMING;
                break;
            case FETCHING_FOOD:
                if (desired_food == null || desired_food.isBeingCarriedByEnemy()) {
                    state = State.ROAMING;
                    path = null;
                    desired_food = null;

                }

                // Runs even when the check above has just switched to ROAMING, so a lost target
                // can send the enemy straight to rest.
                if (!isOutOfBoundaries() && Game.rand.nextFloat() <
                        restingProbability) {
                    state = State.RESTING;
                }
                break;
            case CARRYING_FOOD:
                // After leaving the screen with food, the food is removed from the stage and the
                // enemy goes back to NONE, so the next tick sets it roaming again rather than
                // removing it.
                if (isOutOfBoundaries()) {
                    Food.foodChanged = true;
                    if (arrow != null) {
                        arrow.remove();
                        arrow = null;
                    }

                    desired_food.remove();
                    state = State.NONE;


                }


                break;
            case ROAMING:
                // Decoy food takes priority over free food.
                desired_food = LevelScreen.fetchDecoyFood();

                if (desired_food == null)
                    desired_food = LevelScreen.fetchFreeFood();


                if (desired_food != null) {
                    state = State.FETCHING_FOOD;
                    path = null;

                } else if (!isOutOfBoundaries() && Game.rand.nextFloat() < restingProbability)
                    state = State.RESTING;


                break;
            case RESTING:

                rest();
                break;

            case FOLLOWING_PATH:
                // Ends the path once moveInPath has run the parameter to 1.
                if (pathTime >= 1)
                    state = State.ROAMING;
                break;

        }
    }

    /**
     * A geometric wait: with probability 0.25 the expected stay is 4 ticks, about 3 seconds.
     */
    protected void rest() {
        if (Game.rand.nextFloat() < gettingOutOfRestProbability)
            state = State.ROAMING;
    }

    /**
     * Hook for subclasses; empty here.
     */
    protected void getOutOfResting() {

    }

    /**
     * epsilonEquals tests each axis separately, so this is a square test: an offset of (3, 3)
     * counts as within 4 even though its length is about 4.24.
     */
    public boolean closeTo(float x, float y, float distance) {
        Vector2 dist = new Vector2(x - getX(), y - getY());
        return dist.epsilonEquals(Vector2.Zero, distance);
    }

    /**
     * Unlike the float overload, this uses true Euclidean distance with a strict comparison.
     */
    boolean closeTo(Vector2 vec, float distance) {
        return vec.dst(getX(), getY()) < distance;
    }


    /**
     * Normalizes first, so each frame moves speed*delta regardless of distance; for example 100 *
     * 0.016 gives 1.6 units. A step longer than the remaining gap passes the target, and a zero
     * gap leaves a zero vector, so the enemy does not move.
     */
    protected void moveToward(float x, float y, float delta) {
        direction.set(x - getX(), y - getY());
        direction.nor();
        Vector2 enemyStep = new Vector2(direction);
        enemyStep.scl(getSpeed() * delta);
        setPosition(getX() + enemyStep.x, getY() + enemyStep.y);
    }


    /**
     * True only when the unscaled bounds lie entirely outside the screen; an enemy partly on
     * screen still counts as inside.
     */
    protected boolean isOutOfBoundaries() {
        return getX() + getWidth() <= 0 || getX() >= AbstractScreen.getScreenWidth() ||
                getY() + getHeight() <= 0 || getY() >= AbstractScreen.getScreenHeight();
    }


    /**
     * The food decides in getCaught whether this enemy may take it; the state only changes on
     * success.
     */
    public void tryGrabbingDesiredFood() {
        if (desired_food != null) {
            if (desired_food.getCaught(this)) {
                desired_food.setY(getY() + getHeight() / 2);

                state = State.CARRYING_FOOD;
            }
        }
    }

    /**
     * Always returns to roaming, even with no food, and detaches the carry arrow.
     */
    public void dropFood() {
        state = State.ROAMING;
        if (desired_food != null)
            desired_food.drop();

        if (arrow != null) {
            arrow.remove();
            arrow = null;
        }
    }

    /**
     * The isDead guard makes this run once. clearActions comes before the death actions are added,
     * so it cancels pending pushes without dropping the fades. The group removes itself after 1 s,
     * long before the 20 s fade could finish. State becomes DEAD only after valuables spawn, and
     * the think timer cancels on its next tick.
     */
    public void die() {
        if (!isDead()) {

            if (desired_food != null && desired_food.isCarrier(this)) {
                ++Game.getGame().getGameState().carryingFoodEnemiesKilled;
                dropFood();
            }

            clearActions();
            setTouchable(Touchable.disabled);

            graphic.addAction(Actions.fadeOut(1));
            lifeBar.addAction(Actions.sequence(Actions.fadeOut(1), Actions.removeActor()));
            addAction(Actions.sequence(Actions.delay(1), Actions.removeActor()));
            enemyChanged = true;
            animationTime = 0;
            addAction(Actions.fadeOut(20));
            spawnValuables();
            state = State.DEAD;
            if (shadow != null) shadow.remove();

        }
    }

    public void spawnValuables() {
        // Each slot is an independent roll, so the expected count is maxNumOfPrizes *
        // prizeProbability; for example 3 slots at 0.5 give 1.5 coins on average.
        for (int i = 0; i < maxNumOfPrizes; ++i) {
            if (Game.rand.nextFloat() < prizeProbability) {
                Valuable c = new Coin(getX(), getY(), coinValue,
                        prizeRemainTime);
                LevelScreen.foreground.addActor(c);

            }
        }


        // With the constructor defaults, this gives 2 rolls at 0.3, about 0.6 energy per death.
        for (int i = 0; i < maxNumOfEnergy; ++i) {
            if (Game.rand.nextFloat() < energyProbability) {
                Valuable c = new Energy(getX(), getY(), energyValue,
                        prizeRemainTime);

                LevelScreen.foreground.addActor(c);

            }
        }
    }

    /**
     * A carrier ignores the wind unless dropFood is true. The push runs outward from the screen
     * centre for half the screen width times windPower; for example width 1000 and power 0.5 push
     * 250 units over 4 s. An enemy exactly at the centre gets a zero vector and does not move.
     */
    public void beBlownAway(boolean dropFood, float windPower) {
        if (!isDead()) {
            if (state == State.CARRYING_FOOD) {
                if (!dropFood)
                    return;
                dropFood();
            }
            state = State.BEING_PUSHED;
            // push the enemy away from the screen center
            Vector2 vec = new Vector2(getX() - AbstractScreen.getScreenCenterX(),
                    getY() - AbstractScreen.getScreenCenterY());
            vec.nor();
            vec.scl(AbstractScreen.getScreenWidth() / 2 * windPower);
            addAction(Actions.sequence(Actions.moveBy(vec.x, vec.y, 4.0f, Interpolation.circle),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // Dying during the push leaves the state as DEAD.
                            if (!isDead())
                                state = State.ROAMING;
                        }
                    })));
        }
    }

    protected abstract void initialize();

    protected abstract void playHitSound();

    protected abstract void setTextures();

    /**
     * Read by both act (per frame) and think (per timer tick) to choose behaviour.
     */
    protected enum State {
        NONE,
        FETCHING_FOOD,
        CARRYING_FOOD,
        ROAMING,
        RESTING,
        FROZEN,
        DEAD,
        BEING_PUSHED,
        FOLLOWING_PATH,


    }

    private enum DirectionX {NONE, LEFT, RIGHT;}

    private enum DirectionY {NONE, UP, DOWN;}


    protected enum AnimState {
        WALK_DOWN, WALK_DOWN_RIGHT, WALK_RIGHT, WALK_UP_RIGHT, WALK_UP,
        WALK_UP_LEFT, WALK_LEFT, WALK_DOWN_LEFT, BEING_HIT_RIGHT, BEING_HIT_LEFT;

        /**
         * Builds the constant name with the vertical part first, so UP with RIGHT gives
         * WALK_UP_RIGHT; no movement maps to WALK_DOWN. The BEING_HIT states are never returned
         * here.
         */
        public static AnimState getDirection(DirectionX x, DirectionY y) {
            if (x == DirectionX.NONE && y == DirectionY.NONE) return WALK_DOWN;
            else {
                return valueOf("WALK" + (y == DirectionY.NONE ? ""
                        : "_" + y.toString()) + (x == DirectionX.NONE ? ""
                        : "_" + x.toString()));
            }
        }

    }

}
