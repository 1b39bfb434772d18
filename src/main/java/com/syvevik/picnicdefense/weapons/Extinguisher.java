/*
 * Makes the weapon a spray that acts while the touch is held (TOUCH_DOWN) and freezes the enemies
 * it reaches. Each hit plays the spray sound with the per-level animation. The base attack on each
 * enemy is delayed by a fixed 0.3 s through a timer, and the status attack freezes for the level's
 * frozenTime. Releasing the touch stops the looping animation before the base endHitting runs.
 */
package com.syvevik.picnicdefense.weapons;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.enemy.Enemy;
import com.syvevik.picnicdefense.screens.LevelScreen;

public class Extinguisher extends Weapon {
	
	/**
	 * Freeze duration in seconds per level index, read through getFrozenTime.
	 */
	protected float[] frozenTime;
	
	public Extinguisher() {
		super();
		
		hitInThisTurn = false;
		fireRate = new float[] { 0.4f, 0.4f, 0.3f };
		splashRadius = new int[] { 100, 120, 120 };
		event = LevelScreen.InputEvents.NONE;
		attackType = Type.ICE;
		
		minWeaponDamage = new int[] { 1, 2, 3 };
		maxWeaponDamage = new int[] { 1, 2, 3 };
		criticalAttackProbability = new float[] { 0f, 0f, 0f };
		frozenTime = new float[] { 2.5f, 4f, 5f };
		
		name = "extinguisher";
		
		weaponIcon = new WeaponIcon[MAX_LEVEL];
		weaponIcon[0] = new WeaponIcon(new Vector2(280, 280), "extinguisherIcon1", "extinguisher", "radialFrame");
		weaponIcon[1] = new WeaponIcon(new Vector2(280, 280), "extinguisherIcon2", "extinguisher", "radialFrame");
		weaponIcon[2] = new WeaponIcon(new Vector2(280, 280), "extinguisherIcon3", "extinguisher", "radialFrame");
		
		hitAnimation[0].createParticleAnimation("particles/extinguisher_hit", "particles");
		hitAnimation[1].createParticleAnimation("particles/extinguisher_hit", "particles");
		hitAnimation[2].createParticleAnimation("particles/extinguisher_hit", "particles");
		
		// Each hit animation combines the shared particle effect with a per-level sprite
		// animation, offset per level so the sprite lines up with the touch point.
		hitAnimation[0].createAnimation("extinguisherIcon1", 0.05f, Animation.PlayMode.NORMAL, true);
		hitAnimation[1].createAnimation("extinguisherIcon2", 0.05f, Animation.PlayMode.NORMAL, true);
		hitAnimation[2].createAnimation("extinguisherIcon3", 0.05f, Animation.PlayMode.NORMAL, true);
		
		hitAnimation[0].setOffset(75, 35);
		hitAnimation[1].setOffset(40, 40);
		hitAnimation[2].setOffset(40, 40);
		
		initialize();
	}
	
	public float getFrozenTime() {
		return frozenTime[getLevel()];
	}
	
	@Override
	public void loadWeaponGraphics() {}
	
	@Override
	public void playHitAnimation(float posX, float posY) {
		Game.getSoundManager().playSound(Game.getSoundManager().getExtinguisherSound(), 0f, 0.2f);
		super.playHitAnimation(posX, posY);
	}
	
	@Override
	public void initialize() {
		super.initialize();
		hitInThisTurn = false;
	}
	
	@Override
	public void disposeGraphics() {}
	
	@Override
	public void endHitting() {
		// The animation is stopped only on release, so it keeps looping while the spray is held.
		if(event == LevelScreen.InputEvents.TOUCH_UP)
			hitAnimation[getLevel()].stop();
		
		super.endHitting();
	}

	@Override
	public boolean isActive() {
		return event == LevelScreen.InputEvents.TOUCH_DOWN;
	}
	
	@Override
	protected void performAttackOnEnemy(final Enemy e) {
		// The fixed 0.3 s delay is not divided by LevelScreen.timeMultiplier, unlike the bomb's
		// fuse.
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				attackEnemy(e);
			}
		}, 0.3f);
	}
	
	/**
	 * A helper is needed because `super` inside the anonymous Task would refer to Task, not
	 * Weapon.
	 */
	private void attackEnemy(Enemy e){
		super.performAttackOnEnemy(e);
	}
	
	@Override
	protected void performStatusAttackOnEnemy(Enemy e) {
		// For example, level index 1 freezes for 4 s.
		e.freeze(getFrozenTime());
		// Only level index 2 also applies the slow.
		if ((getLevel() + 1) > 2)
			e.slow(120, 0.5f);
		if (!isTraining)
			Game.getGame().getGameState().currentLevelStat.enemiesFrozen++;
	}
}
