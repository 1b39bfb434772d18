/*
 * Defines an enemy that randomly fades out of sight and back, takes double damage from fire, and
 * has its shadow hidden while camouflaged. On each act call while alive, the chance to switch
 * state grows. While visible, camouflageProbability rises by delta/1000 per call. While
 * camouflaged, exitCamouflageProbability rises by delta/800. Each frame this chance is compared
 * with a random draw. A switch starts a one-second fade and resets both chances to zero. After the
 * inherited act applies the fades, an active Radar keeps alpha at 0.5 or higher.
 */
package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.upgrades.Radar;
import com.syvevik.picnicdefense.weapons.Weapon;

public class Chameleon extends Enemy{

	/**
	 * Per-frame switching chances that ramp up over time and are reset to zero on every switch.
	 */
	protected float camouflageProbability, exitCamouflageProbability;
	protected boolean camouflaged;


	
	public Chameleon(float x, float y, int level) {
		super(x, y, level);
	}

	@Override
	protected void initialize() {
		hp = 8;
		baseSpeed = 120f;
		initializeLifeBar(hp);
		prizeProbability = 1f;
		diamondProbability = 0.2f;
		maxNumOfPrizes = 2;
		coinValue = 4;
		restingProbability = 0.0f;
		gettingOutOfRestProbability = 1.0f;
		camouflageProbability = 0.0f;
		exitCamouflageProbability = 0.0f;
		strength = 30f;
		
		camouflaged = false;
		
		// Orange tint; subclasses that override initialize without calling super do not get it.
		setColor(1f, 0.6f, 0.4f, 1f);
	}
	
	
	@Override
	public void adjustShadow(float distanceFromTheGround, float groupSize) {
		// Shifts the shadow 12 units closer to the ground than requested before handing it to the
		// inherited placement.
		super.adjustShadow(distanceFromTheGround - 12, groupSize );
	}

	@Override
	protected void setTextures() {
		enemySize = Game.getAssetsManager().getImageSize("enemies/chameleon_right");
		addAnimation(AnimState.WALK_RIGHT,AnimState.WALK_LEFT, 
				0.1f, 
				Game.getAssetsManager().getAtlasRegionFrames("enemies/chameleon_right"),
				PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_DOWN, 0.1f, 
				Game.getAssetsManager().getAtlasRegionFrames("enemies/chameleon_right"), 
				PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_UP, 0.1f, 
				Game.getAssetsManager().getAtlasRegionFrames("enemies/chameleon_right"),
				PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_DOWN_RIGHT,AnimState.WALK_DOWN_LEFT, 
				0.1f, 
				Game.getAssetsManager().getAtlasRegionFrames("enemies/chameleon_right"),
				PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_UP_RIGHT,AnimState.WALK_UP_LEFT,
				0.1f,
				Game.getAssetsManager().getAtlasRegionFrames("enemies/chameleon_right"),
				PlayMode.LOOP_PINGPONG);
	}

	@Override
	protected void playHitSound() {
		Game.getSoundManager().playSound(Game.getSoundManager().getDeadEnemySound(),0);
	}
	
	@Override
	public void act(float delta) {
		// camouflage logic
		if(state != State.DEAD ){
			if(camouflaged){
				// The chance accumulates to t/800 after t seconds camouflaged; after 10 s the
				// per-frame chance to reappear is 0.0125.
				exitCamouflageProbability += delta / 800;
				if(Game.rand.nextFloat() < exitCamouflageProbability){
					setCamouflageOff();
					camouflageProbability = 0f;
					exitCamouflageProbability = 0f;
				}
			}else{
				// After t seconds visible the per-frame chance is t/1000; after 10 s it is 0.01,
				// so longer visibility makes hiding steadily likelier.
				camouflageProbability += delta / 1000;
				if(Game.rand.nextFloat() < camouflageProbability){
					setCamouflageOn();
					camouflageProbability = 0f;
					exitCamouflageProbability = 0f;
				}
			}
		}
		// The Radar clamp must follow super.act, which advances the fade actions; otherwise the
		// fade would push alpha below 0.5 again in the same frame.
		super.act(delta);
		if(Radar.isActive() && getColor().a < 0.5f){
			getColor().a = 0.5f;
		}
	}

	private void setCamouflageOn() {
		// The flag flips at once, so the shadow disappears at the start of the one-second fade,
		// not at its end.
		camouflaged = true;
		addAction(Actions.fadeOut(1f));
	}

	private void setCamouflageOff() {
		camouflaged = false;
		addAction(Actions.fadeIn(1f));	
	}
	
	@Override
	public boolean isShadowVisible() {
		if(camouflaged){
			return false;
		}else{
			return super.isShadowVisible();
		}
	}

	@Override
	public float damageModifier(Weapon.Type type) {
		// weak to fire
		if(type == Weapon.Type.FIRE){
			return 2f;
		}else{
			return 1f;
		}
	}
}
