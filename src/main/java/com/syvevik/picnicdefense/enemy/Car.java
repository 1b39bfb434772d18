/*
 * Defines a boss that shuttles horizontally across the screen, pausing off-screen between passes.
 * On each pass roam sets a destination beyond the edge in the current direction. On arrival it
 * switches to RESTING and schedules launchCarAcrossStageTask for three seconds later. That task
 * moves the car to a new random height, flips the direction, clears the destination and resumes
 * roaming, and it starts enemy spawning when no spawn task is scheduled. Valuables are dropped
 * only on the first spawnValuables call.
 */
package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.screens.AbstractScreen;

public class Car extends Boss{

	/**
	 * Each Car drops its valuables once: only its first call to spawnValuables drops anything.
	 */
	boolean grabbedTreasure = false;
	/**
	 * Direction of the current pass; true sends the car toward the right edge, and the launch task
	 * flips it before each new pass.
	 */
	boolean leftToRight;
	
	/**
	 * A single task instance is reused for every pass, so roam can ask isScheduled() and avoid
	 * scheduling a second launch while the car waits.
	 */
	Timer.Task launchCarAcrossStageTask = new Timer.Task() {
		
		@Override
		public void run() {
			if(!spawnEnemyTask.isScheduled()){
				spawnEnemy(2, 1.0f, enemiesPerSpawn); 
			}
			// The new height is random in [200, screenHeight-200); on a 720-unit screen y lands in
			// [200, 520).
			setPosition(getX(), (AbstractScreen.getScreenHeight() - 400f)*Game.rand.nextFloat() + 200f); 
			leftToRight = !leftToRight;
			// Clearing destiny makes the next roam call compute a target on the opposite side.
			destiny = null;
			state = State.ROAMING;
		}
	};
	
	public Car(float x, float y, int level) {
		super(x, y, level, false);
		// A car spawned left of center drives right first, and one spawned at or right of center
		// drives left.
		leftToRight = x < AbstractScreen.getScreenCenterX();
		// Every car starts at 80% of the screen height, for example y = 576 on a 720-unit screen.
		setPosition(getX(), 0.8f*AbstractScreen.getScreenHeight());
	}

	@Override
	protected void initialize() {
		hp = 120;
		baseSpeed = 600f;
		initializeLifeBar(hp);
		totalHp = hp; 
		
		prizeProbability = 1f;
		diamondProbability = 0.05f;
		maxNumOfPrizes = 2;
		coinValue = 1;
		treasureValue = 500;
		restingProbability = 0.0f;
		gettingOutOfRestProbability = 1.0f;
		
		strength = 30f;
		state = State.ROAMING;
		
		possibleSpawnEnemies = new Class[]{Ant.class, Ant.class, 
											Chameleon.class, 
											Frog.class, Frog.class, 
											Bee.class, Bee.class, Bee.class,  
											Snail.class};
		
		spawnTime = 3f;
		enemiesPerSpawn = 0;
	}

	@Override
	public void spawnValuables() {
		// only spawn valuables if car didn't grab it yet
		if(!grabbedTreasure){
			grabbedTreasure = true; // flag has been grabbed
			super.spawnValuables();
		}
	}
	
	@Override
	protected void think() {}

	@Override
	protected void roam(float delta) {
		// Called on every roam call, including the arrival frame that returns early.
		setBossDifficulty(hp);
		if(destiny == null){
			if(leftToRight){
				// Adding the car's width plus 200 puts the target well past the edge, so the whole
				// car leaves the view before it rests.
				destiny = new Vector2(AbstractScreen.getScreenWidth()+getWidth()+200f, getY());
			}else{
				destiny = new Vector2(-getWidth()-200f, getY());
			}
		}else if(closeTo(destiny.x, destiny.y, 16f)){
			// Without this guard, each frame spent near the target would schedule the launch task
			// again.
			if(!launchCarAcrossStageTask.isScheduled()){
				state = State.RESTING; 
				Timer.schedule(launchCarAcrossStageTask, 3);
			}
			// Returning skips super.roam, so the car stays parked off-screen until the launch task
			// runs.
			return;
		}
		super.roam(delta);
	}


	@Override
	protected void setTextures() {
		enemySize = Game.getAssetsManager().getImageSize("enemies/car_right");
		addAnimation(AnimState.WALK_RIGHT,AnimState.WALK_LEFT,
				0.07f,
				Game.getAssetsManager().getAtlasRegionFrames("enemies/car_right"),
				PlayMode.LOOP);
		addAnimation(AnimState.WALK_DOWN,0.07f,
				Game.getAssetsManager().getAtlasRegionFrames("enemies/car_right"),
				PlayMode.LOOP);
		addAnimation(AnimState.WALK_UP,0.07f,
				Game.getAssetsManager().getAtlasRegionFrames("enemies/car_right"),
				PlayMode.LOOP);
		addAnimation(AnimState.WALK_DOWN_RIGHT,AnimState.WALK_DOWN_LEFT,
				0.07f,
				Game.getAssetsManager().getAtlasRegionFrames("enemies/car_right"),
				PlayMode.LOOP);
		addAnimation(AnimState.WALK_UP_RIGHT,AnimState.WALK_UP_LEFT,
				0.07f,
				Game.getAssetsManager().getAtlasRegionFrames("enemies/car_right"),
				PlayMode.LOOP);		
	}

	@Override
	protected void playHitSound() {
		Game.getSoundManager().playSound(Game.getSoundManager().getDeadEnemySound(),0);
	}
}
