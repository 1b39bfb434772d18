package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.screens.LevelScreen;
import com.syvevik.picnicdefense.valuable.Valuable;
import com.syvevik.picnicdefense.weapons.Weapon;

/**
 * Defines a helper unit that cannot be hit or affected by status effects and collects valuables on
 * the field. Every 0.25 s a repeating timer runs fetchValuable, which picks the nearest catchable
 * Valuable in the foreground and sets destiny to its position. Roam moves toward that point and,
 * within 10 units, catches the coin and counts it in the game state. getCurrentFrame runs its own
 * animation clock so the last frame is shown only as an occasional 0.4 s blink.
 */
public class Drone extends Enemy{

	/**
	 * True for 0.4 s while the animation is pinned to the blink pose; reset by a timer task.
	 */
	private boolean isBlinking;
	Valuable targetCoin;
	float blinkingTimeAnimation;
	final float THINKING_INTERVAL = 0.25f; 
	final float frameTime = 0.2f;
	final float blinkProbability = 0.01f;
	
	public Drone(float x, float y, int level) {
		super(x, y, level);
	}

	@Override
	protected void initialize() {
		hp = 1000;
		baseSpeed = Game.getGame().getGameState().getDroneSpeed();
		hittable = false;
		animationTime = 0f;
		// The blink pose starts at the last frame, e.g. 5 frames at 0.2 s gives (5-1)*0.2 = 0.8 s.
		blinkingTimeAnimation = (animations.get(AnimState.WALK_RIGHT).getKeyFrames().length-1)*frameTime;
		isBlinking = false;
		// Shrinks the sprite to 80% of its size; the shadow below is sized from this reduced
		// width.
		graphic.setSize(graphic.getWidth()*0.8f, graphic.getHeight()*0.8f);
		initializeLifeBar(hp);
		getLifeBar().setVisible(false);
		targetCoin = null;
		destiny = null;
		prizeProbability = 0.0f;
		diamondProbability = 0.0f;
		maxNumOfPrizes = 1;
		coinValue = 1;
		state = State.ROAMING;
		restingProbability = 0.3f;
		gettingOutOfRestProbability = 0.8f;
		strength = 30f;
		adjustShadow(0f, graphic.getWidth());
		
		// schedule to think about valuables
		Timer.schedule(new Timer.Task() {
			
			@Override
			public void run() {
				fetchValuable();
			}
		}, THINKING_INTERVAL, THINKING_INTERVAL);
	}

	protected void fetchValuable() {
		// Resetting destiny first makes the drone stop when no catchable valuable remains.
		destiny = null;
		float minDist = Float.MAX_VALUE;
		for(Actor actor: LevelScreen.foreground.getChildren()){
			if(actor instanceof Valuable){
				Valuable v = (Valuable)actor;
				if(v.isCatchable()){
					// Squared distance gives the same ordering as true distance without a square
					// root.
					float dist = getDistanceSqr(v);
					if(dist < minDist ){
						targetCoin = v;
						minDist = dist;
						// The target position is a snapshot taken during this scan; a moving
						// valuable is tracked only through the next scan 0.25 s later.
						destiny = new Vector2(v.getX(), v.getY()); 
					}
				}
			}
		}
	}
	
	protected float getDistanceSqr(Valuable v){
		Vector2 vPos = new Vector2(v.getX(), v.getY());
		Vector2 thisPos = new Vector2(getX(), getY());
		return thisPos.dst2(vPos);
	}

	@Override
	public TextureRegion getCurrentFrame(float delta, AnimState animState,
			boolean loop) {
		animationTime += delta;
		if(isBlinking){ // at the end
			// Pins the clock 0.1 s past the start of the last frame so the blink pose holds for
			// the whole blink.
			animationTime = blinkingTimeAnimation+0.1f;
		}else{
			// At the blink pose, or on any frame while idle, a blink starts with a 1% chance;
			// otherwise the clock restarts at 0. As a result the ping-pong cycle plays only its
			// forward half, and an idle drone holds its first frame.
			if(animationTime >= blinkingTimeAnimation || destiny == null){
				if(Game.rand.nextFloat() < blinkProbability){
					isBlinking = true;
					Timer.schedule(new Timer.Task() {
						
						@Override
						public void run() {
							isBlinking = false;
						}
					}, 0.4f);
				}else{
					animationTime = 0f;
				}
			}

		}
		return animations.get(animState).getKeyFrame(animationTime, loop);
	}

	@Override
	protected void think() {}

	@Override
	protected void resting(float delta) {}

	@Override
	protected void roam(float delta) {
		if(destiny!= null){
			moveToward(destiny.x, destiny.y, delta);
			if(closeTo(destiny.x, destiny.y, 10f)){
				// Arrival only counts when a target coin exists; the counter is incremented before
				// the coin is caught.
				if(targetCoin != null){
					Game.getGame().getGameState().nbItemsDroneCollected+=1;
					targetCoin.getCaught();
					// Clearing both lets the next scan choose a fresh target.
					destiny = null;
					targetCoin = null;
				}
			}
		}
	}

	@Override
	public void stun(float time) {} // immune to status effects

	@Override
	public void slow(float time, float factor) {} // immune to status effects

	@Override
	public void freeze(float time) {} // immune to status effects

	@Override
	public void poison(int numOfHits, float baseDamage) {}

	@Override
	public void burn(int numOfHits, float baseDamage) {} // immune to status effects

	@Override
	public boolean getHit(int damage, boolean isCritical, Weapon.Type type) {
		// Returning false reports no hit, and the 1000 hp are never reduced here.
		return false; // cannot be hit
	}
	
	@Override
	protected void setTextures() {
		enemySize = Game.getAssetsManager().getImageSize("enemies/robot_right");
		addAnimation(AnimState.WALK_RIGHT,AnimState.WALK_LEFT, 
				frameTime, 
				Game.getAssetsManager().getAtlasRegionFrames("enemies/robot_right"),
				PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_DOWN, frameTime, 
				Game.getAssetsManager().getAtlasRegionFrames("enemies/robot_right"), 
				PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_UP, frameTime, 
				Game.getAssetsManager().getAtlasRegionFrames("enemies/robot_right"),
				PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_DOWN_RIGHT,AnimState.WALK_DOWN_LEFT, 
				frameTime, 
				Game.getAssetsManager().getAtlasRegionFrames("enemies/robot_right"),
				PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_UP_RIGHT,AnimState.WALK_UP_LEFT,
				frameTime,
				Game.getAssetsManager().getAtlasRegionFrames("enemies/robot_right"),
				PlayMode.LOOP_PINGPONG);
	}

	@Override
	protected void playHitSound() {
		Game.getSoundManager().playSound(Game.getSoundManager().getDeadEnemySound(),0);
	}
}
