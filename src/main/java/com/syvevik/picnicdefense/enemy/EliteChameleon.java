/*
 * Tougher Chameleon: 20 hp, three 25-coin prizes, strength 60, 1.5 scale. It inherits camouflage
 * and the fire weakness, but its initialize skips the parent's orange tint.
 */
package com.syvevik.picnicdefense.enemy;

public class EliteChameleon extends Chameleon{

	public EliteChameleon(float x, float y, int level) {
		super(x, y, level);
	}
	
	@Override
	protected void initialize() {
		hp = 20;
		baseSpeed = 120f;
		initializeLifeBar(hp);
		prizeProbability = 1f;
		diamondProbability = 0.2f;
		maxNumOfPrizes = 3;
		coinValue = 25;
		restingProbability = 0.0f;
		gettingOutOfRestProbability = 1.0f;
		camouflageProbability = 0.0f;
		exitCamouflageProbability = 0.0f;
		strength = 60f;
		setScale(1.5f);
		adjustShadow(0, getWidth()*getScaleX(), -40, 0);
		
		camouflaged = false;
	}
}
