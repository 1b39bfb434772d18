/*
 * Defines a stationary enemy with 50 hp, zero base speed, no prize drops and an empty think step,
 * so it only stands and takes hits. Every walking direction uses the same "dummy" frames at 0.1 s
 * per frame in ping-pong mode, and a hit plays the generic dead-enemy sound.
 */
package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.syvevik.picnicdefense.Game;

public class Dummy extends Enemy{

	public Dummy(float x, float y, int level) {
		super(x, y, level);
	}

	@Override
	protected void initialize() {
		hp = 50;
		// Zero base speed keeps the dummy in place.
		baseSpeed = 0f;
		initializeLifeBar(hp);
		prizeProbability = 0f;
		diamondProbability = 0f;
		maxNumOfPrizes = 0;
		coinValue = 0;
		restingProbability = 0.0f;
		gettingOutOfRestProbability = 1.0f;
		strength = 30f;
	}

	@Override
	public void spawnValuables() {}

	@Override
	protected void think() {}

	@Override
	protected void setTextures() {
		// The same frame set is registered for every direction, so the dummy looks the same
		// whichever way it faces.
		enemySize = Game.getAssetsManager().getImageSize("dummy");
		addAnimation(AnimState.WALK_RIGHT,AnimState.WALK_LEFT, 
				0.1f, 
				Game.getAssetsManager().getAtlasRegionFrames("dummy"),
				PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_DOWN, 0.1f, 
				Game.getAssetsManager().getAtlasRegionFrames("dummy"), 
				PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_UP, 0.1f, 
				Game.getAssetsManager().getAtlasRegionFrames("dummy"),
				PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_DOWN_RIGHT,AnimState.WALK_DOWN_LEFT, 
				0.1f, 
				Game.getAssetsManager().getAtlasRegionFrames("dummy"),
				PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_UP_RIGHT,AnimState.WALK_UP_LEFT,
				0.1f,
				Game.getAssetsManager().getAtlasRegionFrames("dummy"),
				PlayMode.LOOP_PINGPONG);
	}

	@Override
	protected void playHitSound() {
		Game.getSoundManager().playSound(Game.getSoundManager().getDeadEnemySound(),0);
	}

}
