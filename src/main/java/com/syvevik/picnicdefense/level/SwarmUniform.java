/*
 * Spreads amount spawns evenly from timeStart toward timeEnd: 10 enemies from 5 s to 25 s give a 2
 * s interval.
 */
package com.syvevik.picnicdefense.level;

public class SwarmUniform extends Swarm {
	public SwarmUniform(Class enemyType, int level, int amount, float timeStart, float timeEnd) {
		super(enemyType, level, amount, timeStart, (timeEnd - timeStart) / amount);
	}
}
