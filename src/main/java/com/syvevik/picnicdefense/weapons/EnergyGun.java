/*
 * Turns the weapon into an energy-consuming gun that draws from the level's shared
 * LevelScreen.energyValue. customCheck allows an attack only while that value is at least
 * energyCost. This class's endHitting, which does not call the base version, deducts the cost once
 * per attacking turn and resets the turn state. Each enemy hit is delayed by the shot's travel
 * time, at 800 units per second from the attack point.
 */
package com.syvevik.picnicdefense.weapons;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameStrings;
import com.syvevik.picnicdefense.enemy.Enemy;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.screens.LevelScreen;

public class EnergyGun extends Weapon {

	/**
	 * Energy taken from LevelScreen.energyValue for each turn that actually attacks.
	 */
	private int energyCost;

	public EnergyGun() {
		super();

		splashRadius = new int[] { 550, 650, 800 };
		fireRate = new float[] { 1.7f, 1.7f, 2 };
		minWeaponDamage = new int[] { 15, 20, 35 };
		maxWeaponDamage = new int[] { 20, 30, 50 };

		criticalAttackProbability = new float[] { 0.0f, 0.0f, 0.0f };
		attackType = Type.ENERGY_GUN;

		energyCost = 8;

		name = "energyGun";

		weaponIcon = new WeaponIcon[MAX_LEVEL];
		weaponIcon[0] = new WeaponIcon(new Vector2(280, 280), "energyGunIcon1", "energyGun", "radialFrame");
		weaponIcon[1] = new WeaponIcon(new Vector2(280, 280), "energyGunIcon2", "energyGun", "radialFrame");
		weaponIcon[2] = new WeaponIcon(new Vector2(280, 280), "energyGunIcon3", "energyGun", "radialFrame");

		hitAnimation[0].createParticleAnimation("particles/energyGun_hit", "particles");
		// All levels share one animation object, so positioning the getLevel() entry positions the
		// same instance.
		hitAnimation[1] = hitAnimation[0];
		hitAnimation[2] = hitAnimation[0];

		initialize();
	}

	@Override
	public void loadWeaponGraphics() {}

	@Override
	public void disposeGraphics() {}

	public float getSqrSplashRadius() {
		return getSplashRadius() * getSplashRadius();
	}

	@Override
	public void startHitting(LevelScreen.InputEvents event, float x, float y) {
		super.startHitting(event, x, y);
		// The shortage message is shown only on the first touch, not on every held or released
		// event.
		if (!customCheck()) {
			if (event == LevelScreen.InputEvents.JUST_TOUCHED) {
				LevelScreen.createTextMsg(GameStrings.getString("weapon.notenoughenergy"), AbstractScreen.getScreenCenterX() - 750,
						(int) (AbstractScreen.getScreenHeight() - AbstractScreen.getScreenCenterY() / 1.7f), 1.0f, false);
			}
		}
	}

	@Override
	public void playHitAnimation(float posX, float posY) {
		hitAnimation[getLevel()].setAnimationPos(posX, posY);
		super.playHitAnimation(posX, posY);
	}

	@Override
	protected boolean customCheck() {
		return LevelScreen.energyValue >= energyCost;
	}

	@Override
	public void endHitting() {
		enemiesKilledInThisTurn = 0;
		// The weapon goes NOT_READY only after a real attack, so a failed or empty turn leaves it
		// ready.
		if (state == State.READY && attacked) {
			state = State.NOT_READY;
		}

		if (attacked) {
			// The cost is charged once per turn, however many enemies were in range.
			LevelScreen.energyValue -= energyCost;
			Game.getSoundManager().playSound(Game.getSoundManager().getEnergyGunSound(), 0f);
		}
		hitInThisTurn = false;
		attacked = false;
		event = LevelScreen.InputEvents.NONE;

		updateHit();
	}

	@Override
	public boolean isActive() {
		return event == LevelScreen.InputEvents.TOUCH_UP;
	}

	@Override
	protected void performAttackOnEnemy(final Enemy e) {
		// the hit is delayed by the distance the shot has to travel
		Timer.Task projectileHit = new Timer.Task() {
			@Override
			public void run() {
				attackEnemy(e);
			}
		};
		// The delay is distance divided by 800; for example, an enemy 400 units from the attack
		// point is hit 0.5 s later.
		Timer.schedule(projectileHit, (float) (Math.sqrt(super.getSqrDistanceFromEnemy(e, attackPosX, attackPosY)) / 800));
	}

	/**
	 * A helper is needed because `super` inside the anonymous Task would refer to Task, not
	 * Weapon.
	 */
	private void attackEnemy(Enemy e) {
		super.performAttackOnEnemy(e);
	}

}
