/*
 * Implements a boss that stays airborne and takes no damage while three escort Bird actors, pinned
 * at offsets to it, remain alive. Each Bird death calls decBirds, and at zero think drops the
 * whale 135 units and aims it at its start point or the mirrored one. roam walks it there once the
 * drop ends, then schedules putOnTheAirTask, which after four seconds lifts it and spawns three
 * fresh birds. Each hit that does not kill rescales spawnTime from the remaining hp.
 */
package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.screens.LevelScreen;
import com.syvevik.picnicdefense.weapons.Weapon;

public class Whale extends Boss {
	
	/**
	 * Escort whose act skips Enemy movement: each frame it only animates, snaps to the whale's
	 * position plus its offset and copies the whale's direction.
	 */
	class Bird extends Enemy implements FlyingEnemy {
		Whale whale;
		float offsetX;
		float offsetY;
		
		public Bird(float x, float y, Whale owner, float offsetX, float offsetY) {
			super(x, y, 1, false);
			
			whale = owner;
			this.offsetX = offsetX;
			this.offsetY = offsetY;
		}	

		@Override
		protected void initialize() {
			hp = 12;
			baseSpeed = 160f;
			initializeLifeBar(this.hp);
			countForCombo = false;
			prizeProbability = 0f;
			diamondProbability = 0f;
			maxNumOfPrizes = 0;
			coinValue = 0;
			treasureValue = 2000;
			restingProbability = 0;
			setScale(0.8f, 0.8f);
		}
		
		@Override
		public void spawnValuables() {
			// Do nothing, it's included on the Whale.
		}	

		@Override
		public void act(float delta) {
			animate(delta);
			setPosition(whale.getX() + offsetX, whale.getY() + offsetY);
			this.direction = whale.direction;
		}
		
		/**
		 * The isDead guard makes repeated calls decrement the whale's bird count once only.
		 */
		public void die() {
			if (!isDead()) {				
				this.state = State.DEAD;	
				whale.decBirds();
				remove();
			}				
		}

		@Override
		protected void setTextures() {			
			enemySize = Game.getAssetsManager().getImageSize("enemies/bird_right");
			
			addAnimation(AnimState.WALK_RIGHT, AnimState.WALK_LEFT, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/bird_right"), Animation.PlayMode.LOOP_PINGPONG);
			addAnimation(AnimState.WALK_DOWN, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/bird_right"), Animation.PlayMode.LOOP_PINGPONG);
			addAnimation(AnimState.WALK_UP, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/bird_right"), Animation.PlayMode.LOOP_PINGPONG);		
			addAnimation(AnimState.WALK_DOWN_RIGHT, AnimState.WALK_DOWN_LEFT, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/bird_right"), Animation.PlayMode.LOOP_PINGPONG);
			addAnimation(AnimState.WALK_UP_RIGHT, AnimState.WALK_UP_LEFT, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/bird_right"), Animation.PlayMode.LOOP_PINGPONG);			
		}

		@Override
		protected void playHitSound() {
			//Todo: get sound
			Game.getSoundManager().playSound(Game.getSoundManager().getDeadEnemySound(), 0f);			
		}		

	}
	
	private boolean onTheGround;
	/**
	 * Set to 3 on each takeoff and decremented by Bird.die; it gates landing, damage and the hit
	 * animation.
	 */
	private int nBirds;
	final int MAX_HP = 150;
	
	/**
	 * After this whale spawns valuables, later calls on it skip the drop.
	 */
	boolean grabbedTreasure = false;

	public Whale(float x, float y, int level) {
		super(x, y, level, true);
		
		// onTheGround is still false here, so the first call skips the upward move and only spawns
		// birds.
		putOnTheAir();
	}
	
	private Timer.Task putOnTheAirTask = new Timer.Task() {						 
		@Override
		public void run() {
			putOnTheAir();			 		
		}
	};
	
	private void putOnTheAir() {
		if (onTheGround) {
			this.addAction(Actions.moveBy(0, 135));	
			adjustShadow(0, getWidth() * getScaleX());
		}
		
		onTheGround = false;
		state = State.ROAMING;
		nBirds = 3;		
		// Birds sit left of the whale, above its centre and to its right, with offsets taken from
		// the graphic's size.
		LevelScreen.foreground.addActor(new Bird(0,0, this, -100, graphic.getHeight()));
		LevelScreen.foreground.addActor(new Bird(0,0, this, graphic.getWidth()/2, graphic.getHeight() + 100));
		LevelScreen.foreground.addActor(new Bird(0,0, this, graphic.getWidth(), graphic.getHeight()));		
	}
	
	public void spawnValuables() {
		if (!grabbedTreasure) {
			grabbedTreasure = true;		
			super.spawnValuables();
		}		
	}	
	
	@Override
	public void spawnEnemy(float delay,	float interval, int count) {
		if (!onTheGround) {			
			super.spawnEnemy(delay, interval, this.enemiesPerSpawn);
		}
	}
	
	@Override
	protected void initialize() {
		hp = MAX_HP;
		baseSpeed = 220f;
		initializeLifeBar(hp);
		totalHp = hp;
		prizeProbability = 0.6f;		
		diamondProbability = 0.2f;
		maxNumOfPrizes = 2;
		coinValue = 4;
		restingProbability = 0f;
		gettingOutOfRestProbability = 1f;	
		strength = 30;
		state = State.ROAMING;		
		possibleSpawnEnemies = new Class[] {EliteAnt.class, EliteAnt.class, EliteAnt.class, Snail.class, Snake.class, Bee.class, Bee.class, Wasp.class};
		spawnTime = 3.5f;
		enemiesPerSpawn = 0;
		
		// The task reads the hp field when it runs, so spawnTime matches the hp at four seconds,
		// not at setup.
		Timer.schedule(new Timer.Task() {
			
			@Override
			public void run() {
				setBossDifficulty(hp);				
			}
		}, 4);	
		
	}
	
	public void decBirds() {		
		nBirds--;		
	}
	
	protected void think() {
		// The onTheGround check stops repeat calls from queueing another drop.
		if (nBirds <= 0 && !onTheGround) {
			putOnTheGround();
		}		
	}
	
	public boolean isOnTheGround() {
		return onTheGround;
	}
	
	private void putOnTheGround() {
		onTheGround = true;
		this.addAction(Actions.moveBy(0, -135, 0.4f));
		
		// Picks the nearer of the start x and its mirror; e.g. width 1280, initialx 100, x 900
		// gives 800 versus 280, so it heads to (1180, initialy).
		if (Math.abs(initialx - getX()) < Math.abs(AbstractScreen.getScreenWidth() - initialx - getX())) {
			destiny = new Vector2(initialx, initialy);
		} else {
			destiny = new Vector2(AbstractScreen.getScreenWidth() - initialx, initialy);
		}				
	}
	
	@Override
	protected void roam(float delta) {
		if (nBirds <= 0 && isOnTheGround()) {
			// Movement waits until pending actions such as the 0.4-second drop have finished.
			if (destiny != null && getActions().size == 0) {
				moveToward(destiny.x, destiny.y, delta);
				if (closeTo(destiny, 16f)) {
					// The guard keeps repeated arrivals from rescheduling takeoff; the early
					// return also skips the spawn check that frame.
					if (!putOnTheAirTask.isScheduled()) {
						Timer.schedule(putOnTheAirTask, 4f);
					}
					destiny = null;	
					return;
				} 
			}			
		} else {
			super.roam(delta);
		}	
		
		// Restarts spawning whenever no task is pending, including after setBossDifficulty cancels
		// one, so a new spawnTime takes effect.
		if (!spawnEnemyTask.isScheduled()) {
			spawnEnemy(spawnTime, spawnTime, enemiesPerSpawn);
		}
	}
	
	@Override
	public boolean getHit(int damage, boolean isCritical, Weapon.Type type) {		
		boolean killed = false;
		// Damage counts only from losing the last bird until takeoff is scheduled; true is
		// returned only when super reports a kill.
		if (nBirds == 0 && !putOnTheAirTask.isScheduled()) {						
			if (!super.getHit(damage, isCritical, type)) {
				setBossDifficulty(hp);				
			} else {
				killed = true;
			}
		}	
		
		return killed;
	}
	
	@Override
	protected void animate(float delta) {
				
		// Birdless and alive, it cycles the multi-frame hit animation by direction.x; otherwise
		// the walk animations, built from one static region, show a still image.
		if (nBirds <= 0 && !isDead()) {
			animationTime += delta;
			TextureRegion frame;		
			if (direction.x > 0) {
				frame = animations.get(AnimState.BEING_HIT_RIGHT).getKeyFrame(animationTime, true);
			} else {
				frame = animations.get(AnimState.BEING_HIT_LEFT).getKeyFrame(animationTime, true);
			}
			graphic.setDrawable(animationDrawables.get(frame));
		} else {
			super.animate(delta);
		}
	}
	
	@Override
	public void burn(int numOfHits, float baseDamage) {
		//Whale is immune to def debuffers.
	}

	@Override
	public void poison(int numOfHits, float baseDamage) {
		//Whale is immune to def debuffers.		
	}
	
	@Override
	public void freeze(float time) {
		//Whale is immune to debuffers.	
	}
	
	@Override
	public void slow(float time, float speedFactor) {	
		//Whale is immune to debuffers.
	}

	@Override
	public void setBossDifficulty(int hp) {			
		float oldSpawnTime = spawnTime;
		
		// Example: hp 50 gives 50/150 ≈ 0.33, below 0.4, so spawnTime becomes 2.5; lower hp means
		// shorter intervals.
		float percentHp = hp/ (float) MAX_HP;
		
		if (percentHp < 0.2f) {
			spawnTime = 2.25f;
		} else if (percentHp < 0.4f) {
			spawnTime = 2.5f;
		} else if (percentHp < 0.6f) {
			spawnTime = 3f;
		} else if (percentHp < 0.8f) {
			spawnTime = 3.5f;
		} else {
			spawnTime = 4f;
		}
		
		// Cancelling lets roam reschedule spawning with the new spawnTime.
		if (oldSpawnTime != spawnTime && spawnEnemyTask.isScheduled()) {
			spawnEnemyTask.cancel();
		}
	}	
	

	@Override
	protected void setTextures() {	
		Array<TextureAtlas.AtlasRegion> whaleStaticAnim = new Array<TextureAtlas.AtlasRegion>();
		whaleStaticAnim.add(Game.getAssetsManager().getAtlasRegion("enemies/whale_right"));
		
		enemySize = Game.getAssetsManager().getImageSize("enemies/whale_right");
		
		addAnimation(AnimState.WALK_RIGHT, AnimState.WALK_LEFT, 0.1f, whaleStaticAnim, Animation.PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_DOWN, 0.1f, whaleStaticAnim, Animation.PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_UP, 0.1f, whaleStaticAnim, Animation.PlayMode.LOOP_PINGPONG);		
		addAnimation(AnimState.WALK_DOWN_RIGHT, AnimState.WALK_DOWN_LEFT, 0.1f, whaleStaticAnim, Animation.PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_UP_RIGHT, AnimState.WALK_UP_LEFT, 0.1f, whaleStaticAnim, Animation.PlayMode.LOOP_PINGPONG);
		
		addAnimation(AnimState.BEING_HIT_RIGHT, AnimState.BEING_HIT_LEFT, 0.1f, Game.getAssetsManager().getAtlasRegionFrames("enemies/whale_right"), Animation.PlayMode.LOOP_PINGPONG);
	}
	

	@Override
	protected void playHitSound() {
		//Todo: get sound
		Game.getSoundManager().playSound(Game.getSoundManager().getDeadEnemySound(), 0f);
	}	
}
