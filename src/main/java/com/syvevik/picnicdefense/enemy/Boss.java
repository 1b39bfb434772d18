/*
 * An abstract enemy that spawns minions on a libGDX Timer and drops a single Treasure worth
 * treasureValue from spawnValuables. It ignores poison, freeze and stun. Subclasses supply
 * possibleSpawnEnemies, totalHp and the spawn settings. Every spawn reuses one shared task, which
 * stops producing enemies once the boss is dead.
 */
package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameConfig;
import com.syvevik.picnicdefense.screens.LevelScreen;
import com.syvevik.picnicdefense.valuable.Treasure;
import com.syvevik.picnicdefense.valuable.Valuable;

public abstract class Boss extends Enemy {

    protected float spawnTime;
    protected int enemiesPerSpawn;
    protected int treasureValue;
    protected int totalHp;
    /**
     * Spawned enemies are picked uniformly from these classes.
     */
    Class[] possibleSpawnEnemies;

    public Boss(float x, float y, int level, boolean hasShadow) {
        super(x, y, level, hasShadow);
    }

    public void spawnEnemy(float delay, float interval, int count) {
        // libGDX runs the task once and then repeats it count times, so a count of 3 gives 4
        // spawns.
        Timer.schedule(spawnEnemyTask, delay, interval, count);
    }

    public void spawnEnemyForever(float delay, float interval) {
        Timer.schedule(spawnEnemyTask, delay, interval);
    }

    @Override
    public void spawnValuables() {
        Valuable treasure = new Treasure(getX(), getY(), treasureValue);
        LevelScreen.foreground.addActor(treasure);
    }

    @Override
    public void poison(int numOfHits, float baseDamage) {}

    @Override
    public void freeze(float duration) {
    }

    @Override
    public void stun(float duration) {
    }

    Timer.Task spawnEnemyTask = new Timer.Task() {
        public int test;
        @Override
        public void run() {
            if(!isDead()) {
                // Each minion is created at level 1 on the boss. Its shadow fades in from
                // transparent over 5 s. It is sent along a path of height 180 to a random point
                // 100 units away, and its state is forced to FOLLOWING_PATH.
                Enemy enemy = LevelScreen.createEnemy(possibleSpawnEnemies[Game.rand.nextInt(possibleSpawnEnemies.length)], 1);
                enemy.setPosition(getX(), getY());
                enemy.shadow.addAction(Actions.sequence(Actions.alpha(0.0f), Actions.alpha(GameConfig.SHADOW_COLOR.a, 5.0f)));
                double randomAngle = Game.rand.nextDouble() * Math.PI * 2;
                enemy.setPathToPos(getX() + (float) Math.cos(randomAngle) * 100, getY() + (float) Math.sin(randomAngle) * 100, 180);
                enemy.state = State.FOLLOWING_PATH;
            }
        }
    };

    public void setBossDifficulty(int enemyHp){
        // The ratio uses float division. For example, 50 of 100 gives 0.5, which falls in the
        // middle band and sets 1 enemy per spawn. Below 0.2 the setting is 2, and from 0.6 upward
        // it is 0.
        float percentFromTotal = (float)enemyHp / totalHp;
        if(percentFromTotal < 0.2f)
            enemiesPerSpawn = 2;
        else if(percentFromTotal < 0.6f)
            enemiesPerSpawn = 1;
        else
            enemiesPerSpawn = 0;
    }
}
