package com.syvevik.picnicdefense.weapons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.enemy.Enemy;
import com.syvevik.picnicdefense.screens.LevelScreen;

import utils.Debug;

/**
 * Base for all weapons. The state cycle is NOT_READY, then WAITING while the reload task is
 * scheduled, then READY when it fires, and back to NOT_READY after an attack. Every per-level
 * array is indexed by getLevel(), from 0 to MAX_LEVEL - 1.
 */
public abstract class Weapon
{
    protected enum State {NOT_READY, WAITING, READY}

    private static final float DEBUG_DRAW_SHAPES_TIME = 5F;
    protected State state;                   // state of the weapon
    protected Timer.Task reloadingTask;      // pointer to the current schedule task that is pending and reloading the firepower
    protected final int MAX_LEVEL = 3;        // the maximal level a weapon can achieve
    protected float fireRate[];              // fire rate per shot (time in seconds between each shot) for each level
    protected float animationTime = 0.1f;
    protected int minWeaponDamage[];         // minimum possible damage for this weapon at each level
    protected int maxWeaponDamage[];         // maximum possible damage for this weapon at each level
    protected float criticalAttackProbability[];// the probability of a critical attack (value is between floats 0 and 1 for all levels)
    protected int splashRadius[];            // the radius in which the hit affects an enemy in pixels
    protected float attackPosX, attackPosY;      // x,y coordinates of the current attack
    protected String name;                   // unique identifier of a weapon
    protected WeaponIcon weaponIcon[];   // the weapon icon texture for each level of the weapon
    protected Weapon.Type attackType;          // the hit type - Physical, Bomb, etc.
    protected boolean active;                // whether this weapon is currently active or not
    protected boolean hitInThisTurn = false; //The interval wasn't done. used for combo counting.
    protected boolean attacked;              // whether this weapon attacked at the current turn
    protected int enemiesKilledInThisTurn = 0; // number of enemies killed during this weapon hit -  useful for bomb and other popup weapons
    protected boolean isTraining = false;
    protected WeaponAnimation[] hitAnimation;

    public void stopAnimation(){
        // Stops only the animation of the current level, so change the level after stopping, not
        // before.
        hitAnimation[getLevel()].stop();
    }

    private int trainingLevel =0;

    public void setTrainingLevel(int tl){
        trainingLevel = tl;
    }

    /**
     * The LevelScreen calls this method for every weapon owned when a new level is started
     */
    public void initialize()
    {
        // NOT_READY rather than READY, so the next updateHit schedules a reload and a new level
        // starts with one full fire-rate wait.
        state = State.NOT_READY;
        enemiesKilledInThisTurn = 0;
        attacked = false;
        attackPosX = 0;
        attackPosY = 0;
    }

    /**
     * The Weapon State and behavior will be according to training state if true
     *
     * @param training whether the weapon is used in training
     */
    public void setTraining(boolean training)
    {
        isTraining = training;
    }

    /**
     * Stops the weapon reloading - useful while game is paused
     */
    public void stopLoading()
    {
        // The state stays WAITING, so the weapon cannot fire until resumeLoading.
        if (reloadingTask.isScheduled())
            reloadingTask.cancel();
    }

    // getters to attack location
    public float getAttackPosX()
    {
        return attackPosX;
    }

    public float getAttackPosY()
    {
        return attackPosY;
    }

    /**
     * Resumes the weapon reloading after it was paused by stopLoading()
     */
    public void resumeLoading()
    {
        // Runs the task body directly rather than rescheduling it. A paused weapon becomes READY
        // at once, and the remaining reload time is not kept.
        if (!reloadingTask.isScheduled())
            reloadingTask.run();
    }

    public int getLevel()
    {
        int res= 0;
        if (isTraining)
        {
            res = trainingLevel;
        }
        else
        {
            // The stored level is 1-based and converted to a 0-based index. Level 0 or lower maps
            // to index 0. There is no upper clamp, so the stored level must not exceed the
            // per-level array lengths. A training level is used as is and must already be 0-based.
            res = Game.getGame().getGameState().getWeaponLevel(getName()) - 1;
            if (res < 0)
                res = 0;

        }

        return res;
    }

    /**
     * method gets enemy that and checks if weapon allows to hit him
     * @param e the enemy to check
     */
    public void hitEnemyOn(Enemy e)
    {
        // Only acts after startHitting succeeded this turn. It is called once per enemy with the
        // same stored attack position.
        if(attacked)
        {
            if(Game.getGame().debugMode)
                debugMode(attackPosX, attackPosY);
            
            // Damage is applied before the status effect, so a status hook sees the enemy after
            // the hit.
            if(enemyIsInRange(e, attackPosX, attackPosY)) {
                performAttackOnEnemy(e);
                performStatusAttackOnEnemy(e);
            }
        }
    }
    
    /**
     * Hook for weapons with extra effects on hit. The base version does nothing.
     */
    protected void performStatusAttackOnEnemy(Enemy e) {
        return;
    }
    
    protected void debugMode(float posX, float posY)
    {
        Debug.addCircleWithTimer(posX, posY, getSplashRadius(), false, DEBUG_DRAW_SHAPES_TIME);
    }
    
    protected boolean enemyIsInRange(Enemy e, float posX, float posY)
    {
        float sqrDistanceFromEnemy = getSqrDistanceFromEnemy(e, posX, posY);
        // Both sides are squared, which avoids a square root. The edge is inclusive. For example,
        // radius 40 gives 1600, and an enemy offset by (30, 40) gives 2500, so it is out of range.
        return sqrDistanceFromEnemy <= getSplashRadiusSqr();
    }
    
    /**
     * performs a simple attack on an enemy without using any special effects or investments that weapons can have
     * @param e the enemy to attack
     */
    protected void performAttackOnEnemy(Enemy e)
    {
        // A true result from getHit is counted as a kill. Only enemies that count for combos add
        // to the turn count, and kill statistics are skipped in training. hitInThisTurn is set
        // even when the enemy survives.
        if (e.getHit(getDamage(), false, attackType))
        {
            if(e.isCountForCombo()) {
                enemiesKilledInThisTurn++;
            }
            
            if(!isTraining) {
                Game.getGame().getGameState().currentLevelStat.incEnemyKilledByWeapon(name);
            }
        }
        hitInThisTurn = true;
    }

    protected float getSqrDistanceFromEnemy(Enemy e, float posX, float posY)
    {
        Vector2 ePos = new Vector2(e.getCenterX(), e.getCenterY());
        Vector2 clkPos = new Vector2(posX, posY);
        return ePos.dst2(clkPos);
    }

    /**
     * plays the hit animation at a specific x, y coordinates
     * @param posX x position of the hit
     * @param posY y position of the hit
     */
    public void playHitAnimation(float posX, float posY)
    {
        // Moves the animation into the shared level group before starting it.
        hitAnimation[getLevel()].setAnimationGroup(LevelScreen.weaponAnimationsGroup);
        hitAnimation[getLevel()].start();
    }

    /**
     * Kept so subclasses can read how the attack was triggered. endHitting resets it to NONE.
     */
    protected LevelScreen.InputEvents event;
    /**
     * Attacks at the given position if the weapon is able to hit.
     *
     * @param event the event which determined how the weapon attacks
     * @param mouseX x position of attack
     * @param mouseY y position of attack
     */
    public void startHitting(final LevelScreen.InputEvents event, float mouseX, float mouseY)
    {
        this.event = event;
        attackPosX = mouseX;
        attackPosY = mouseY;
        // The position is stored even when the weapon cannot hit. hitEnemyOn ignores it unless
        // attacked is set.
        if(hit())
        {
            attacked = true;
            playHitAnimation(attackPosX, attackPosY);
        }
    }

    public void endHitting()
    {
        enemiesKilledInThisTurn = 0;
        // Only a weapon that was READY and actually attacked goes back to reloading. A tap while
        // reloading leaves the state untouched. This must run before updateHit so the reload is
        // scheduled in the same call.
        if(state == State.READY && attacked) {
            state = State.NOT_READY;
        }
        hitInThisTurn = false;
        attacked = false;
        event = LevelScreen.InputEvents.NONE;
        updateHit();
    }

    /**
     * Checks if player is able to hit the enemy with the current weapon
     *
     * @return true if able to hit, else false
     */
    public boolean canHit()
    {
        return this.state == State.READY;
    }

    /**
     * Checks whether the weapon is ready, active and passes its custom check
     */
    public boolean hit()
    {
        // Short-circuits, so customCheck runs only for a ready, active weapon.
        return canHit() && this.isActive() && customCheck();
    }

    protected boolean customCheck(){
        return true;
    }

    /**
     * Advances the reloading state, scheduling a reload when the weapon has just fired.
     *
     * @return true if the weapon is ready
     */
    public boolean updateHit()
    {
        boolean result = false;

        switch (state)
        {
            case NOT_READY:
                state = State.WAITING;

                // The reload delay is divided by the level speed multiplier. For example, a 2 s
                // fire rate at multiplier 2 is scheduled for 1 s.
                float multiplier = 1;
                if (Game.getGame().getScreen() instanceof LevelScreen)
                {
                    multiplier = LevelScreen.timeMultiplier;
                }
                // Guards against scheduling the same task twice.
                if (!reloadingTask.isScheduled())
                    Timer.schedule(reloadingTask, getFireRate() / multiplier);
                break;

            // Nothing to do here; the reload task switches the state to READY.
            case WAITING:
                break;

            case READY:
                result = true;
                break;
        }

        return result;
    }

    /**
     * Calculates the rotation step in degrees for the current frame while the weapon reloads
     *
     * @param delta amount of time (in seconds) since the last frame, needed in order to get smooth rotation during hit
     * @return the rotation step while reloading, otherwise 360
     */
    public float getDegStepPerFrame(float delta)
    {
        // One full turn spread over the fire rate. For example, at 2 s and delta 1/60 the step is
        // 3 degrees, which gives 360 degrees after 120 frames. A ready weapon or a non-positive
        // fire rate returns 360, which avoids dividing by zero.
        return (state != State.READY && getFireRate() > 0 ? (360 * delta) / getFireRate() : 360);
    }

    /**
     * Returns the base fire rate of the weapon - time between each hit (without speers etc.)
     */
    public float getBaseFireRate()
    {
        return fireRate[getLevel()];
    }

    /**
     * Returns true if the weapon attacked this turn
     */
    public boolean isAttacked()
    {
        return attacked;
    }

    /**
     * Returns the base fire rate of the weapon - time between each hit (without speers etc.)
     */
    public float getBaseFireRate(int lvl)
    {
        return fireRate[lvl];
    }

    /**
     * A unique identifier of a weapon
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns the time interval between each shot: in order to take into account the effect of weapon speers, this method should
     * be overriden by weapon classes
     */
    public float getFireRate()
    {
        return getBaseFireRate();
    }

    /**
     * Returns the radius of the weapon splash, in which enemies are hit in one shot
     */
    public float getSplashRadius()
    {
        return splashRadius[getLevel()];
    }

    /**
     * Returns the damage inflicted by the current hit, the amount is taken from a random number between min and max damage
     */
    public int getDamage()
    {
        // Both ends are inclusive. For example, min 5 and max 10 give nextInt(6) + 5, so 5 to 10.
        // This needs max >= min so the bound is positive.
        return Game.rand.nextInt(getMaxWeaponDamage() + 1 - getMinWeaponDamage()) + getMinWeaponDamage();
    }

    /**
     * Checkes if the current attack is a critical attack based on critical attack probability
     */
    public boolean criticalAttack()
    {
        return Game.rand.nextFloat() < getCriticalAttackProbability();
    }

    /**
     * the weapon icon texture for each level of the weapon
     */
    public WeaponIcon getWeaponIcon()
    {
        return weaponIcon[getLevel()];
    }
    
    /**
     * the weapon icon texture for the set level of the weapon
     */
    public WeaponIcon getWeaponIcon(int level)
    {
        // Only the upper end is clamped; any level past the last icon shows the highest one.
        return level >= weaponIcon.length ? weaponIcon[weaponIcon.length - 1] : weaponIcon[level];
    }

    /**
     * minimum possible damage for this weapon at the current level
     */
    public int getMinWeaponDamage() {return minWeaponDamage[getLevel()];}

    /**
     * minimum possible damage for this weapon at the given level
     */
    public int getMinWeaponDamage(int lvl) {return minWeaponDamage[lvl];}

    /**
     * maximum possible damage for this weapon at the current level
     */
    public int getMaxWeaponDamage() {return maxWeaponDamage[getLevel()];}

    /**
     * maximum possible damage for this weapon at the given level
     */
    public int getMaxWeaponDamage(int lvl) {return maxWeaponDamage[lvl];}

    /**
     * the probability of a critical attack (value is between floats 0 and 1) for the current level
     */
    public float getCriticalAttackProbability() {return criticalAttackProbability[getLevel()];}

    /**
     * number of enemies killed during this weapon hit -  useful for bomb and other popup weapons
     */
    public int getEnemiesKilledInThisTurn()
    {
        return enemiesKilledInThisTurn;
    }

    public abstract boolean isActive();

    /**
     * Squared so it can be compared directly with dst2 in enemyIsInRange.
     */
    public float getSplashRadiusSqr(){
        return getSplashRadius() * getSplashRadius();
    }

    public boolean getHitInThisTurn()
    {
        return hitInThisTurn;
    }

    /**
     * Called to perform basic loading operations that do not require asset loading
     */
    public Weapon()
    {
        // The task only flips the state. updateHit decides when to schedule it.
        reloadingTask = new Timer.Task()
        {
            @Override
            public void run()
            {
                state = State.READY;
            }
        };

        // One slot per level, matching getLevel() indexing. Subclasses configure these empty
        // animations.
        hitAnimation= new WeaponAnimation[MAX_LEVEL];
        hitAnimation[0]= new WeaponAnimation();
        hitAnimation[1]= new WeaponAnimation();
        hitAnimation[2]= new WeaponAnimation();
    }

    /**
     * Loads the weapon graphics including the animations
     */
    public abstract void loadWeaponGraphics();

    /**
     * Unloads all the weapon graphics including the animations (does the opposite of loadWeaponGraphics).
     * This method has important functionality for freeing unused resources from memory
     */
    public abstract void disposeGraphics();

    /**
     * List of the types of attacks a weapon can perform, each with its display color
     */
    public static enum Type {
        POISON(Color.GREEN),
        /**
         * FIRE and BOMB share the same orange but use separate Color instances.
         */
        FIRE(new Color(1f, 0.6f, 0f, 1f)),
        PHYSICAL(Color.RED),
        ICE(Color.BLUE),
        LASER(Color.CYAN),
        ENERGY_GUN(Color.CYAN),
        BOMB(new Color(1f, 0.6f, 0f, 1f));

        public Color color;

        Type(Color color)
        {
            this.color = color;
        }
    };

}
