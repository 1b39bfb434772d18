/*
 * Spawns a set number of one enemy type at a given level on a timer. load schedules an EnemySwarm
 * task that first runs after delay seconds and then repeats every interval seconds until it
 * cancels itself.
 */
package com.syvevik.picnicdefense.level;

import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.screens.LevelScreen;

public class Swarm {
	
	public Class getEnemyClass(){
		return enemyType;
	}
	
	public final Class enemyType;
	public final float delay;
	public final float interval;
	protected int amount;
	protected final int level;

	public Swarm(Class enemyType, int level, int amount, float delay, float interval) {
		this.amount = amount;
		this.enemyType = enemyType;
		this.delay = delay;
		this.interval = interval;
		this.level = level;
	}
	
	public void load() {
		// amount is passed by value here, so changing it after load does not affect a swarm that
		// is already running.
		Timer.schedule(new EnemySwarm(enemyType, amount), delay, interval);
	}
	
	protected class EnemySwarm extends Timer.Task {
		private Class enemyType;
		private int amountLeft;
		
		public EnemySwarm(Class enemyType, int amount) {
			this.enemyType = enemyType;
			amountLeft = amount;

		}
		
		@Override 
		public void run() {
			LevelScreen.createEnemy(enemyType, level);
			amountLeft--;
			// The check follows the spawn, so an amount of zero or less still spawns one enemy
			// before the swarm reports defeat.
			if(amountLeft <= 0) {
				StageConfig.swarmDefeated();
				cancel();
			}
		}
	}
	
}
