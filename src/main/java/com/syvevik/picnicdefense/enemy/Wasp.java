/*
 * Drives a fast flying enemy that alternates between roaming to random screen points and closing
 * in on desired_food. Each destination roam picks is counted in numOfSteps, and reaching it
 * switches to RESTING. A one-second timer then moves the wasp to FETCHING_FOOD unless its state
 * changed in the meantime. fetchFood sends it back to roaming until numOfSteps reaches
 * minNumOfSteps, and after that either grabs the food or hops through waypoints toward it.
 */
package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.weapons.Weapon;

public class Wasp extends Enemy implements FlyingEnemy {  

	/**
	 * Counts destinations picked by roam and is reset only in initialize, so once it reaches
	 * minNumOfSteps every later fetchFood call may pursue the food.
	 */
	protected int numOfSteps;
	
	/**
	 * Number of roaming steps before searching for desired_food.
	 */
	protected final int minNumOfSteps = 2; 
	
	public Wasp(float x, float y, int level) {
		super(x, y, level);		
	}
	
	@Override
	protected void initialize() {
		this.hp = 10;
		this.baseSpeed = 680f;
		numOfSteps = 0;
		initializeLifeBar(this.hp);
		this.prizeProbability = 0.8f;		
		this.diamondProbability = 0.2f;
		this.maxNumOfPrizes = 2;
		// Coin reward grows linearly with the level, e.g. level 3 gives 18.
		this.coinValue = level * 6;
		this.strength = 40;  
		resistsSlow = true;
		restingProbability = 0f;
		gettingOutOfRestProbability = 1f;
		setColor(1,0,1,1);
		adjustShadow(40, getWidth());
	}
	
	@Override
	protected void setTextures() {	
		enemySize = Game.getAssetsManager().getImageSize("enemies/wasp_right");
		
		addAnimation(AnimState.WALK_RIGHT, AnimState.WALK_LEFT, 0.025f, Game.getAssetsManager().getAtlasRegionFrames("enemies/wasp_right"), Animation.PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_DOWN, 0.025f, Game.getAssetsManager().getAtlasRegionFrames("enemies/wasp_right"), Animation.PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_UP, 0.025f, Game.getAssetsManager().getAtlasRegionFrames("enemies/wasp_right"), Animation.PlayMode.LOOP_PINGPONG);		
		addAnimation(AnimState.WALK_DOWN_RIGHT, AnimState.WALK_DOWN_LEFT, 0.025f, Game.getAssetsManager().getAtlasRegionFrames("enemies/wasp_right"), Animation.PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_UP_RIGHT, AnimState.WALK_UP_LEFT, 0.025f, Game.getAssetsManager().getAtlasRegionFrames("enemies/wasp_right"), Animation.PlayMode.LOOP_PINGPONG);
	}		
	

	@Override
	protected void playHitSound() {
		//Todo: get sound
		Game.getSoundManager().playSound(Game.getSoundManager().getDeadEnemySound(), 0f);
	}
	
	/**
	 * Trace from spawn: the first roam destination sets numOfSteps to 1, so the first fetch after
	 * resting falls back to ROAMING. The second destination makes it 2, and the next fetch
	 * proceeds.
	 */
	@Override
	protected void fetchFood(float delta) {		
		//First, check that objective is still on the field.
		if (desired_food != null && numOfSteps >= minNumOfSteps) {
			if (closeTo(desired_food.getX(), desired_food.getY(), 10f)) {
				// Food already carried by another enemy cannot be taken, so the wasp goes back to
				// roaming.
				if (desired_food.isBeingCarriedByEnemy()) {
					state = State.ROAMING;
				} else {
					tryGrabbingDesiredFood();
				}				
			} else { //Try to reach it.
				if (destiny == null) {
					Vector2 randomDestiny;
					// Within 250 units the food itself becomes the waypoint; farther away, random
					// screen points are drawn until one passes the closeness test below, so each
					// hop closes in.
					if (closeTo(desired_food.getPosition(), 250)) {
						randomDestiny = new Vector2(desired_food.getX(), desired_food.getY());
					} else { 
						do {
							randomDestiny = new Vector2(Game.rand.nextFloat() * AbstractScreen.getScreenWidth(),Game.rand.nextFloat() * AbstractScreen.getScreenHeight());
						}while (closeTo(desired_food.getPosition(), randomDestiny.dst(desired_food.getPosition()))); //Destiny must not be farther from the desired food than the Wasp is.
					}
					destiny = randomDestiny;					
				} else if (closeTo(destiny.x, destiny.y, 10f)) {
					state = State.RESTING;
					Timer.schedule(new Timer.Task() {						 
						@Override
						public void run() {	
							// The check keeps any state set during the one-second wait from being
							// overwritten.
							if (state == State.RESTING) {
								state = State.FETCHING_FOOD;
							}							
						}
					}, 1f);
					
					// Clearing destiny makes the next fetch pick a fresh waypoint.
					destiny = null;
				} else {
					moveToward(destiny.x, destiny.y, delta);
				}
			}			
		} else {			
			state = State.ROAMING;	
		}
	}
	
	@Override
	protected void roam(float delta) {	
		if (destiny == null) {
			numOfSteps++;
			destiny = new Vector2(Game.rand.nextFloat() * AbstractScreen.getScreenWidth(),Game.rand.nextFloat() * AbstractScreen.getScreenHeight());
		}
		
		moveToward(destiny.x, destiny.y, delta);
		
		if (closeTo(destiny.x, destiny.y, 10f)) {
			state = State.RESTING;
			Timer.schedule(new Timer.Task() {						 
				@Override
				public void run() {		
					if (state == State.RESTING) {
						state = State.FETCHING_FOOD;
					}					
				}
			}, 1f);
			
			destiny = null;
		}
	}	
		
	/**
	 * Left empty; in this class RESTING ends through the one-second timers scheduled in roam and
	 * fetchFood.
	 */
	@Override
	protected void rest() {				
	}

	/**
	 * Fire returns a 0.8 factor and poison 1.5; every other type gets 1.
	 */
	@Override
	public float damageModifier(Weapon.Type type) {
		if (type == Weapon.Type.FIRE) {
			return 0.8f;
		} else if (type == Weapon.Type.POISON) {
			return 1.5f;
		}
		
		return 1f;
	}
}
