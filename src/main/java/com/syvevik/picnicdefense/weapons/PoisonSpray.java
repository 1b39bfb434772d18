/*
 * Implements a poison weapon, active while the touch is down, whose direct damage lands after a
 * 0.3 s timer delay and which also poisons each enemy it affects. Levels raise splash radius and
 * both direct and poison damage; level 0 has its own particle effect, while levels 1 and 2 load
 * the same effect into separate objects.
 */
package com.syvevik.picnicdefense.weapons;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.enemy.Enemy;
import com.syvevik.picnicdefense.screens.LevelScreen;

public class PoisonSpray extends Weapon {
	private int[] poisonDamage;
	private int poisonTimes;

	@Override
	public void loadWeaponGraphics() {
	}

	@Override
	public void disposeGraphics() {

	}

	public PoisonSpray() {
		super();
		hitInThisTurn = false;

		fireRate = new float[] { .6f, .6f, .5f };
		splashRadius = new int[] { 140, 160, 180 };
		event = LevelScreen.InputEvents.NONE;
		attackType = Type.POISON;
		minWeaponDamage = new int[]{1, 2, 3};
		maxWeaponDamage = new int[]{1, 2, 3};
		criticalAttackProbability = new float[] { 0f, 0f, 0f };
		// Poison damage per tick by level; poisonTimes is 2 at every level.
		poisonDamage = new int[]{1, 1, 2};
		poisonTimes = 2;
		name = "spray";

		weaponIcon = new WeaponIcon[MAX_LEVEL];
		weaponIcon[0] = new WeaponIcon(new Vector2(280, 280), "sprayIcon1", "spray", "radialFrame");
		weaponIcon[1] = new WeaponIcon(new Vector2(280, 280), "sprayIcon2", "spray", "radialFrame");
		weaponIcon[2] = new WeaponIcon(new Vector2(280, 280), "sprayIcon3", "spray", "radialFrame");

		hitAnimation[0].createParticleAnimation("particles/spray_hit_lvl1", "particles");
		hitAnimation[0].particleToFront();

		hitAnimation[1].createParticleAnimation("particles/spray_hit", "particles");
		hitAnimation[1].particleToFront();
		hitAnimation[2].createParticleAnimation("particles/spray_hit", "particles");
		hitAnimation[2].particleToFront();

		hitAnimation[0].createAnimation("sprayIcon1", 0.05f, Animation.PlayMode.NORMAL, true);
		hitAnimation[1].createAnimation("sprayIcon2", 0.05f, Animation.PlayMode.NORMAL);
		hitAnimation[2].createAnimation("sprayIcon3", 0.05f, Animation.PlayMode.NORMAL);

		hitAnimation[0].setOffset(40, 45);
		hitAnimation[1].setOffset(0, -45);
		hitAnimation[2].setOffset(0, 20);

		initialize();
	}

	public int getPoisonDamage() {
		return poisonDamage[getLevel()];
	}

	@Override
	public void initialize() {
		super.initialize();
		hitInThisTurn = false;

	}

	@Override
	public void playHitAnimation(float posX, float posY) {
		Game.getSoundManager().playSound(Game.getSoundManager().getSpraySound(), 0f);
		super.playHitAnimation(posX, posY);
	}

	@Override
	public void endHitting() {
		if (event == LevelScreen.InputEvents.TOUCH_UP) {
			// Release stops the current level's hit animation before the base end-of-hit logic
			// runs.
			hitAnimation[getLevel()].stop();
		}
		super.endHitting();
	}

	@Override
	public boolean isActive() {
		return event == LevelScreen.InputEvents.TOUCH_DOWN;
	}

	// the damage lands shortly after the spray hits
	@Override
	protected void performAttackOnEnemy(final Enemy e) {
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				// Goes through a helper because calling performAttackOnEnemy here would re-enter
				// this override and schedule another delayed attack instead of dealing the damage.
				attackEnemy(e);
			}
		}, 0.3f);
	}

	/**
	 * Exists only to forward to the base implementation from the timer task.
	 */
	private void attackEnemy(Enemy e) {
		super.performAttackOnEnemy(e);
	}

	@Override
	protected void performStatusAttackOnEnemy(Enemy e) {
		// E.g. level 0 poisons for 2 ticks of 1 damage.
		e.poison(poisonTimes, getPoisonDamage());

		// The poisoned-enemy statistic is skipped during training.
		if(!isTraining){
			Game.getGame().getGameState().currentLevelStat.enemiesPoisoned++;
		}
	}
}
