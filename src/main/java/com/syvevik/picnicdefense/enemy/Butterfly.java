/*
 * Defines a one-hit flying enemy that wanders the field, drops no prizes and is tied to a kill
 * counter and a red on-screen message when it dies. Ten seconds after initialization a timer picks
 * an exit point 200 units beyond the left or right edge at a random height and sets goAway. From
 * then on roam steers toward that point and removes the butterfly once it is within 16 units.
 * Until the timer fires, roam simply defers to the inherited wandering.
 */
package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameStrings;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.screens.LevelScreen;

public class Butterfly extends Enemy implements FlyingEnemy{
	/**
	 * Written only by the timer task scheduled in initialize; while false the butterfly roams like
	 * any other enemy.
	 */
	private boolean goAway;
	
	public Butterfly(float x, float y, int level){
		super(x,y,level);
	}
	
	@Override
	protected void initialize() {
		hp = 1;
		baseSpeed = 160f;
		initializeLifeBar(hp);
		// make bar invisible
		getLifeBar().getColor().a = 0;
		maxNumOfPrizes = 0;
		restingProbability = 0.0f;
		gettingOutOfRestProbability = 1.0f;
		resistsSlow = true;
		countForCombo = false;
		state = State.ROAMING;
		goAway = false;
		Timer.schedule(new Timer.Task() {
			
			@Override
			public void run() {
				float x,y;
				boolean goToTheLeft = Game.rand.nextBoolean();
				if(goToTheLeft){ //go to the left
					x = -200f;
					// The height range is screenHeight+40 wide and shifted down by 20, so with a
					// 720-unit screen y falls in [-20, 740), up to 20 units past either edge.
					y = Game.rand.nextFloat()*(AbstractScreen.getScreenHeight()+40) - 20;
				}else{
					x = AbstractScreen.getScreenWidth()+200;
					y = Game.rand.nextFloat()*(AbstractScreen.getScreenHeight()+40) - 20;
				}
				destiny = new Vector2(x, y);
				goAway = true;
			}
		}, 10);
		adjustShadow(40, getWidth());
	}

	@Override
	public void spawnValuables() {}

	@Override
	protected void think() {}

	
	@Override
	protected void roam(float delta) {
		if(goAway){
			// A 16-unit tolerance is used because per-frame steps rarely land exactly on the
			// target; remove() takes the actor off the stage without going through die, so an
			// escaped butterfly is not counted as killed.
			if(closeTo(destiny.x, destiny.y, 16f)){
				remove();
			}else{
				super.roam(delta);
			}
		}else{
			super.roam(delta);
		}
	}

	@Override
	protected void setTextures() {
		enemySize = Game.getAssetsManager().getImageSize("enemies/butterfly_right");
		addAnimation(AnimState.WALK_RIGHT,AnimState.WALK_LEFT,
				0.1f,
				Game.getAssetsManager().getAtlasRegionFrames("enemies/butterfly_right"),
				PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_DOWN,0.1f,
				Game.getAssetsManager().getAtlasRegionFrames("enemies/butterfly_right"),
				PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_UP,0.1f,
				Game.getAssetsManager().getAtlasRegionFrames("enemies/butterfly_right"),
				PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_DOWN_RIGHT,AnimState.WALK_DOWN_LEFT,
				0.1f,
				Game.getAssetsManager().getAtlasRegionFrames("enemies/butterfly_right"),
				PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_UP_RIGHT,AnimState.WALK_UP_LEFT,
				0.1f,
				Game.getAssetsManager().getAtlasRegionFrames("enemies/butterfly_right"),
				PlayMode.LOOP_PINGPONG);
	}

	@Override
	protected void playHitSound() {
		Game.getSoundManager().playSound(Game.getSoundManager().getDeadButterflySound(),0);
	}
	
	@Override
	public void die() {
		// The inherited death handling runs first; the kill is then recorded in both the
		// level-wide static flag and the persistent game-state counter.
		super.die();
		// increase relevant statistics
		LevelScreen.butterflyKilled = true;
		Game.getGame().getGameState().butterFliesKilled++;
		displayMsg(GameStrings.getString("level.butterflykilled"), Color.RED, 5);
	}
}
