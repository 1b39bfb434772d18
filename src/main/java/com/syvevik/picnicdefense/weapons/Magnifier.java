/*
 * Implements a fire weapon that is active while the touch is down and sets enemies burning on top
 * of its direct hit. Damage is fixed per level (min equals max), with a small critical chance
 * rising by level, and each level has its own particle effect and icon animation drawn at the same
 * offset. On release the current hit animation is stopped before the base end-of-hit logic runs.
 */
package com.syvevik.picnicdefense.weapons;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Vector2;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.enemy.Enemy;
import com.syvevik.picnicdefense.screens.LevelScreen;

public class Magnifier extends Weapon {

	private int burnTimes;
	private int[] burnDamage;

	@Override
	public void loadWeaponGraphics() {

	}

	@Override
	public void disposeGraphics() {

	}

	public Magnifier() {
		super();
		hitInThisTurn = false;
		fireRate = new float[] { .6f, .6f, .5f };
		splashRadius = new int[] { 150, 150, 150 };
		attackType = Type.FIRE;
		minWeaponDamage = new int[]{1, 2, 3};
		maxWeaponDamage = new int[]{1, 2, 3};
		burnTimes = 2;
		// Burn damage per tick by level; burnTimes is the same 2 at every level.
		burnDamage = new int[]{1, 1, 2};
		criticalAttackProbability = new float[]{.01f, .015f, .02f};
		name = "magnifier";

		weaponIcon = new WeaponIcon[MAX_LEVEL];
		weaponIcon[0] = new WeaponIcon(new Vector2(280, 280), "magnifierIcon1", "magnifier", "radialFrame");
		weaponIcon[1] = new WeaponIcon(new Vector2(280, 280), "magnifierIcon2", "magnifier", "radialFrame");
		weaponIcon[2] = new WeaponIcon(new Vector2(280, 280), "magnifierIcon3", "magnifier", "radialFrame");
		hitAnimation[0].createParticleAnimation("particles/magnifier_hit2", "particles");
		hitAnimation[1].createParticleAnimation("particles/magnifier_hit2", "particles");
		hitAnimation[2].createParticleAnimation("particles/magnifier_hit2", "particles");

		hitAnimation[0].createAnimation("magnifierIcon1", 0.05f, Animation.PlayMode.NORMAL, true);
		hitAnimation[1].createAnimation("magnifierIcon2", 0.05f, Animation.PlayMode.NORMAL, true);
		hitAnimation[2].createAnimation("magnifierIcon3", 0.05f, Animation.PlayMode.NORMAL, true);

		hitAnimation[0].setOffset(40, 60);
		hitAnimation[1].setOffset(40, 60);
		hitAnimation[2].setOffset(40, 60);

		initialize();
	}

	public int getBurnDamage() {
		return this.burnDamage[getLevel()];
	}

	@Override
	public void playHitAnimation(float posX, float posY) {
		Game.getSoundManager().playSound(Game.getSoundManager().getMagnifierSound(), 0f);

		super.playHitAnimation(posX, posY);
	}

	@Override
	public void initialize() {
		super.initialize();
		hitInThisTurn = false;
		// Clears the input event so a reset weapon is not left active from a previous touch.
		this.event = LevelScreen.InputEvents.NONE;
	}

	@Override
	public void endHitting() {
		if (event == LevelScreen.InputEvents.TOUCH_UP) {
			hitAnimation[getLevel()].stop();
		}
		super.endHitting();
	}

	@Override
	public boolean isActive() {
		return event == LevelScreen.InputEvents.TOUCH_DOWN;
	}

	@Override
	protected void performStatusAttackOnEnemy(Enemy e) {
		// Passes burnTimes and the level's burn damage, e.g. 2 ticks of 2 at level 2.
		e.burn(burnTimes, getBurnDamage());

		// Training sessions do not count toward the level's burned-enemy statistic.
		if(!isTraining){
			Game.getGame().getGameState().currentLevelStat.enemiesBurned++;
		}
	}

}
