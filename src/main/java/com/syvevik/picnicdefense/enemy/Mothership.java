package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.screens.LevelScreen;
import com.syvevik.picnicdefense.weapons.Weapon;
import com.syvevik.picnicdefense.weapons.WeaponAnimation;

// flying saucer boss that can only be hurt while his shield is down
public class Mothership extends Boss implements FlyingEnemy {
	/**
	 * Once it is set, this mothership drops no more valuables.
	 */
	boolean grabbedTreasure = false; // a mothership gives its treasure once
	/**
	 * This must equal the starting hp, or percentHp will not start at 1.
	 */
	final float MAX_HP = 670;
	WeaponAnimation shieldEffect;
	boolean isShieldOn = true;
	
	public Mothership(float x, float y, int level) {
		super(x, y, level, true);
	}
	
	@Override
	protected void initialize() {
		hp = (int) MAX_HP;

		baseSpeed = 900;
		
		initializeLifeBar(hp);
		// The bar is raised because the graphic is drawn at 3x scale.
		getLifeBar().setY(graphic.getHeight() + 160);
		
		prizeProbability = 0.6f;
		diamondProbability = 0.2f;
		maxNumOfPrizes = 2;
		
		coinValue = 4;
		treasureValue = 10000;
		
		restingProbability = 0.05f;
		gettingOutOfRestProbability = 0.4f;
		
		strength = 30;
		
		adjustShadow(180, getWidth());
		// A centered origin makes the 3x scale grow around the middle.
		graphic.setOrigin(graphic.getWidth() * 0.5f, graphic.getHeight() * 0.5f);
		graphic.setScale(3);
		
		shieldEffect = new WeaponAnimation();
		shieldEffect.createParticleAnimation("particles/shield", "particles");
		shieldEffect.setParticleScale(1.8f);
		
		state = State.ROAMING;
		
		// ufo is listed several times so it gets spawned more often
		possibleSpawnEnemies = new Class<?> [] {EliteAnt.class, EliteChameleon.class,
					EliteFrog.class, Wasp.class, EliteSnail.class, EliteSnake.class,
					Ufo.class, Ufo.class, Ufo.class}; 
		
		// This differs from every value setBossDifficulty picks, so its first call always starts
		// the spawn loop. At full hp it changes to 5.5 s.
		spawnTime = 10f;
		
		// get the ball rolling on spawns after a few seconds
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				// The first call comes 4 s after creation.
				setBossDifficulty(hp);
			}
		}, 4);
	}
	
	@Override
	public void spawnValuables() {
		// only spawn valuables the first time this mothership dies
		if (!grabbedTreasure) {
			grabbedTreasure = true;
			super.spawnValuables();
		}
	}
	
	// as the boss has less hp he gets harder by spawning more enemies in less time
	@Override
	public void setBossDifficulty(int hp) {
		final float oldSpawnTime = spawnTime;
		
		// For example, 300 hp / 670 is about 0.45, which gives a 5 s interval.
		final float percentHp = hp / MAX_HP;
		
		if (percentHp < 0.2f) {
			spawnTime = 4;
		} else if (percentHp < 0.4f) {
			spawnTime = 4.5f;
		} else if (percentHp < 0.6f) {
			spawnTime = 5;
		} else if (percentHp < 0.8f) {
			// At or above 60% hp the interval is 5.5 s.
			spawnTime = 5.5f;
		} else {
			spawnTime = 5.5f;
		}
		
		// The loop is rescheduled only when the interval changes, so repeated hits don't keep
		// resetting the countdown. The cancel keeps two loops from running.
		if (oldSpawnTime != spawnTime) {
			if (spawnEnemyTask.isScheduled()) {
				spawnEnemyTask.cancel();
			}
			spawnEnemyForever(0, spawnTime);
		}
	}
	
	@Override
	public void slow(float time, float factor) {
		// cannot be slowed
	}
	
	@Override
	public void poison(int numOfHits, float baseDamage) {
		// cannot be poisoned		
	}
	
	@Override
	public void freeze(float time) {
		// cannot be frozen
	}
	
	@Override
	protected void roam(float delta) {
		if (destiny == null) {
			// x is in [50, screen width) and y is in [250, screen height - 250).
			destiny = new Vector2(Game.rand.nextFloat() * (AbstractScreen.getScreenWidth() - 50) + 50,
					Game.rand.nextFloat() * (AbstractScreen.getScreenHeight() - 500) + 250);
		}
		
		moveToward(destiny.x, destiny.y, delta);
		// Within 30 px, a new destination is picked on the next frame.
		if (closeTo(destiny.x, destiny.y, 30)) {
			destiny = null;
		}
	}
	
	// it can only be hurt if his shield is down
	@Override
	public boolean getHit(int damage, boolean isCritical, Weapon.Type type, boolean fromStatus) {
		boolean killed = false;
		
		if (!isShieldOn) {
			// The difficulty follows hp after the hit.
			killed = super.getHit(damage, isCritical, type, fromStatus);
			setBossDifficulty(hp);
		} else {
			// Blocked hits show a message and never report a kill.
			displayMsg("block", Color.GRAY, 2.5f);
		}
		
		return killed;
	}
	
	@Override
	public void act(float delta) {
		// shield logic
		shieldEffect.setAnimationPos(getCenterX(), getCenterY());
		
		// shield handles toggling itself on and off
		if (isShieldOn) {
			shieldEffect.setAnimationGroup(LevelScreen.weaponAnimationsGroup);
			shieldEffect.start();
			
			// The isScheduled guard keeps the single shared task from being queued twice. The
			// shield stays on for 3.5 s.
			if (!toggleShieldTask.isScheduled()) {
				Timer.schedule(toggleShieldTask, 3.5f);
			}
		} else {
			shieldEffect.stop();
		}
		
		if (shieldEffect.isComplete()) {
			// Once the particles finish, the shield stays off for 12 s.
			if (!toggleShieldTask.isScheduled()) {
				Timer.schedule(toggleShieldTask, 12);
			}
		}
		
		super.act(delta);
	}
	
	Timer.Task toggleShieldTask = new Timer.Task() {
		@Override
		public void run() {
			isShieldOn = !isShieldOn;
		}
	};
	
	/**
	 * The state stays ROAMING from initialize().
	 */
	@Override
	protected void think() {
		// mothership cannot fetch food or rest; it just keeps roaming
	}
	
	@Override
	protected void setTextures() {
		enemySize = Game.getAssetsManager().getImageSize("enemies/mother-ship");
		
		// create animations
		addAnimation(AnimState.WALK_RIGHT, 
				1.5f, Game.getAssetsManager().getAtlasRegionFrames("enemies/mother-ship"),
				Animation.PlayMode.LOOP);
		addAnimation(AnimState.WALK_LEFT, 
				1.5f, Game.getAssetsManager().getAtlasRegionFrames("enemies/mother-ship"),
				Animation.PlayMode.LOOP);
		addAnimation(AnimState.WALK_DOWN,
				1.5f, Game.getAssetsManager().getAtlasRegionFrames("enemies/mother-ship"),
				Animation.PlayMode.LOOP);
		addAnimation(AnimState.WALK_UP, 
				1.5f, Game.getAssetsManager().getAtlasRegionFrames("enemies/mother-ship"),
				Animation.PlayMode.LOOP);
		addAnimation(AnimState.WALK_DOWN_RIGHT, 
				1.5f, Game.getAssetsManager().getAtlasRegionFrames("enemies/mother-ship"),
				Animation.PlayMode.LOOP);
		addAnimation(AnimState.WALK_DOWN_LEFT, 
				1.5f, Game.getAssetsManager().getAtlasRegionFrames("enemies/mother-ship"),
				Animation.PlayMode.LOOP);
		addAnimation(AnimState.WALK_UP_RIGHT, 
				1.5f, Game.getAssetsManager().getAtlasRegionFrames("enemies/mother-ship"),
				Animation.PlayMode.LOOP);
		addAnimation(AnimState.WALK_UP_LEFT, 
				1.5f, Game.getAssetsManager().getAtlasRegionFrames("enemies/mother-ship"),
				Animation.PlayMode.LOOP);
	}
	
	@Override
	protected void playHitSound() {
		Game.getSoundManager().playSound(Game.getSoundManager().getDeadEnemySound(), 0);
	}
}
