package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.screens.LevelScreen;
import com.syvevik.picnicdefense.weapons.Weapon;

// semi unkillable mole that digs and comes out of his hole from time to time making him a large
// target.
public class Mole extends Enemy {
	/**
	 * Seconds the mole stays out of its hole. The reverse animation timer also reads it, so the
	 * head finishes sinking when this time runs out.
	 */
	private final float HEAD_UP_TIME = 2.5f;
	
	protected float dropDirtCounter;
	protected float dirtScale;
	
	protected float headUpProbability;
	
	protected boolean headUp;
	protected State previousState; // state of mole before coming out of hole
	
	boolean startHeadUp;
	
	public Mole(float x, float y, int level) {
		super(x, y, level, false);
	}
	
	@Override
	protected void initialize() {
		hp = 5; // very low
		
		baseSpeed = 80;
		
		initializeLifeBar(hp);
		// The life bar starts hidden because the mole starts underground. act() shows it only
		// while the head is up.
		getLifeBar().addAction(Actions.alpha(0));
		
		prizeProbability = 1f;
		diamondProbability = 0.11f;
		maxNumOfPrizes = 2;
		
		coinValue = 3;
		
		restingProbability = 0;
		gettingOutOfRestProbability = 1;
		
		strength = 30;
		
		// The first dirt cloud comes after 0.4 s of movement. After that one comes every 1 s.
		dropDirtCounter = 0.4f;
		dirtScale = 1;
		
		headUpProbability = 0;
		headUp = false;
		
		animationTime = 0;
		startHeadUp = false;
		
		// The mole is invisible while underground. activateHeadUp() makes it visible only for the
		// head-up period.
		graphic.getColor().a = 0;
		
		previousState = State.FETCHING_FOOD;
	}
	
	@Override
	protected void moveToward(float x, float y, float delta) {
		// drop dirt clouds periodically as it's moving
		dropDirtCounter -= delta;
		if (dropDirtCounter < 0) {
			dropDirtCounter = 1;
			// The task runs on a later timer update, so position and direction are read then.
			Timer.post(new Timer.Task() {
				@Override
				public void run() {
					Image dirt = Game.getAssetsManager().getImage("enemies/mole_head");
					
					// configure dirt
					dirt.setScale(dirtScale);
					dirt.setPosition(getX(), getY());
					if (direction.x > 0) {
						// The origin is on the side the mole came from, so the cloud grows and
						// shrinks toward its trail.
						dirt.setOrigin(dirt.getWidth() / 3, dirt.getHeight() / 3);
					} else {
						dirt.setOrigin(dirt.getWidth() * 2 / 3, dirt.getHeight() / 3);
					}
					
					// make it shrunk and transparent
					dirt.getColor().a = 0;
					// The cloud lives about 10.25 s: it grows in 0.25 s, stays 5 s, flattens over
					// 5 s, then removes itself.
					dirt.addAction(Actions.sequence(
							Actions.scaleTo(0.1f, 0.1f),
							Actions.alpha(0.9f),
							Actions.scaleTo(dirtScale, dirtScale, 0.25f),
							Actions.delay(5),
							Actions.scaleTo(0.01f, 0.1f, 5, Interpolation.fade),
							Actions.removeActor()));
					
					// The cloud goes on the background so it stays where it was dropped and draws
					// under the actors.
					LevelScreen.background.addActor(dirt);
				}
			});
		}
		
		super.moveToward(x, y, delta);
	}
	
	@Override
	protected void setTextures() {
		enemySize = Game.getAssetsManager().getImageSize("enemies/mole_head");
		
		// create animations
		// (by flipping right facing animations when needed all facing directions are covered)
		addAnimation(AnimState.WALK_RIGHT, AnimState.WALK_LEFT,
				0.15f, Game.getAssetsManager().getAtlasRegionFrames("enemies/mole_head"),
				Animation.PlayMode.NORMAL);
		addAnimation(AnimState.WALK_DOWN, 0.15f, 
				Game.getAssetsManager().getAtlasRegionFrames("enemies/mole_head"),
				Animation.PlayMode.NORMAL);
		addAnimation(AnimState.WALK_UP, 0.15f, 
				Game.getAssetsManager().getAtlasRegionFrames("enemies/mole_head"),
				Animation.PlayMode.NORMAL);
		addAnimation(AnimState.WALK_DOWN_RIGHT, AnimState.WALK_DOWN_LEFT,
				0.15f, Game.getAssetsManager().getAtlasRegionFrames("enemies/mole_head"),
				Animation.PlayMode.NORMAL);
		addAnimation(AnimState.WALK_UP_RIGHT, AnimState.WALK_UP_LEFT,
				0.15f, Game.getAssetsManager().getAtlasRegionFrames("enemies/mole_head"),
				Animation.PlayMode.NORMAL);
	}
	
	@Override
	public void act(float delta) {
		// hide life bar while in hole
		if (headUp) {
			getLifeBar().addAction(Actions.alpha(1));
		} else {
			getLifeBar().addAction(Actions.alpha(0));
		}
		
		super.act(delta);
	}
	
	@Override
	public TextureRegion getCurrentFrame(float delta, AnimState animState, boolean loop) {
		final Animation<TextureRegion> animation = animations.get(animState);
		
		if (headUp) {
			// This runs once per head-up period. It restarts the animation forward, and the else
			// branch re-arms it when the head goes down.
			if (!startHeadUp) {
				animation.setPlayMode(Animation.PlayMode.NORMAL);
				animationTime = 0;
				startHeadUp = true;
				
				// unwind animation before mole goes back to hole
				Timer.schedule(new Timer.Task() {
					@Override
					public void run() {
						animationTime = 0;
						animation.setPlayMode(Animation.PlayMode.REVERSED);
					}
				}, HEAD_UP_TIME - animation.getAnimationDuration());
			}

			// Time only advances while the head is up.
			animationTime += delta;
		} else {
			startHeadUp = false;
		}
		
		// The loop argument is not used. Frames never loop, so the last frame holds once the time
		// passes the duration.
		return animation.getKeyFrame(animationTime, false);
	}
	
	@Override
	protected void playHitSound() {
		Game.getSoundManager().playSound(Game.getSoundManager().getDeadEnemySound(), 0);
	}
	
	protected boolean checkHeadUp(float delta) {
		// The chance grows by delta/430 on every check until the head goes down. After 43 s
		// underground it is 0.1 per check.
		headUpProbability += delta / 430;
		return Game.rand.nextFloat() < headUpProbability;
	}
	
	protected void activateHeadUp() {
		// The state is saved so the timer can return the mole to what it was doing.
		previousState = state;
		// RESTING marks the head-up period. The timer restores the state only if it is still
		// RESTING.
		state = State.RESTING;
		
		headUp = true;
		graphic.getColor().a = 1;
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				if (state == State.RESTING) {
					state = previousState;
					graphic.getColor().a = 0;
					headUp = false;
					headUpProbability = 0;
				}
			}
		}, HEAD_UP_TIME);
	}
	
	@Override
	protected void rest() {
		// does not rest
	}
	
	@Override
	protected void carryFood(float delta) {
		if (checkHeadUp(delta)) {
			activateHeadUp();
		} else {
			super.carryFood(delta);
		}
	}
	
	@Override
	protected void roam(float delta) {
		if (checkHeadUp(delta)) {
			activateHeadUp();
		} else {
			super.roam(delta);
		}
	}
	
	@Override
	protected void fetchFood(float delta) {
		if (checkHeadUp(delta)) {
			activateHeadUp();
		} else {
			super.fetchFood(delta);
		}
	}
	
	// status effects only hurt the mole when they are poison
	@Override
	public boolean getHit(int damage, boolean isCritical, Weapon.Type type, boolean fromStatus) {
		// Direct hits come through the three-argument overload, which calls the superclass
		// directly. A call here with fromStatus false is ignored. Poison still hurts while
		// underground.
		if (!fromStatus || type != Weapon.Type.POISON) // has no immunity against poison
			return false;
		
		return super.getHit(damage, isCritical, type, true);
	}
	
	// only allow mole to be hit when his head is up
	@Override
	public boolean getHit(int damage, boolean isCritical, Weapon.Type type) {
		// Outside the 2.5 s head-up period, direct hits do nothing.
		if (!headUp) {
			return false;
		}
		
		return super.getHit(damage, isCritical, type, false);
	}
	
	public boolean isHeadUp() {
		return headUp;
	}
	
	@Override
	public float damageModifier(Weapon.Type type) {
		final float poisonMod = 2;
		
		if (type == Weapon.Type.POISON) {
			return poisonMod;
		} else {
			return 1;
		}
	}
	
	@Override
	public void beBlownAway(boolean dropFood, float windPower) {
		// cannot be blown away
	}
	
	@Override
	public void stun(float time) {
		// cannot be stunned
	}
	
	@Override
	public void freeze(float time) {
		// cannot be frozen
	}
	
	@Override
	public void slow(float time, float factor) {
		// cannot be slowed
	}
}
