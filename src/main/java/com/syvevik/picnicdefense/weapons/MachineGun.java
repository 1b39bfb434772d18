/*
 * Implements a rapid-fire weapon that is active while the touch is down and lands each shot at a
 * random offset from the touch point. Its three levels differ in fire rate, splash, damage, spread
 * and sound, with level index 1 acting as a slower, wider shot.
 */
package com.syvevik.picnicdefense.weapons;

import com.badlogic.gdx.math.Vector2;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.screens.LevelScreen;

import utils.Utils;

public class MachineGun extends Weapon {
	protected float minSpreadBulletRadius, spreadBulletRadius;
	protected Vector2 bulletPos;

	@Override
	public void loadWeaponGraphics() {
	}

	@Override
	public void disposeGraphics() {
	}

	public MachineGun() {
		super();
		hitInThisTurn = false;
		fireRate = new float[] { .5f, 1, .11f };
		splashRadius = new int[] { 110, 250, 130 };
		minSpreadBulletRadius = 40;
		spreadBulletRadius = 40;
		event = LevelScreen.InputEvents.NONE;
		attackType = Type.PHYSICAL;
		minWeaponDamage = new int[] { 2, 3, 3 };
		maxWeaponDamage = new int[] { 2, 4, 4 };
		criticalAttackProbability = new float[] { 0f, 0f, 0f };
		name = "miniGun";

		weaponIcon = new WeaponIcon[MAX_LEVEL];
		weaponIcon[0] = new WeaponIcon(new Vector2(280, 280), "fireGun1", "miniGun", "radialFrame");
		weaponIcon[1] = new WeaponIcon(new Vector2(280, 280), "fireGun2", "miniGun", "radialFrame");
		weaponIcon[2] = new WeaponIcon(new Vector2(280, 280), "fireGun3", "miniGun", "radialFrame");

		hitAnimation[0].createParticleAnimation("particles/machineGun_hit", "particles");
		hitAnimation[1].createParticleAnimation("particles/machineGun_hit_lvl2", "particles");

		hitAnimation[2] = hitAnimation[0];

		hitAnimation[0].setParticleScale(1.5f);
		hitAnimation[1].setParticleScale(1.3f);
		// Level 2 reuses the level 0 object, so this scale also applies to level 0.
		hitAnimation[2].setParticleScale(1.5f);

		bulletPos = new Vector2(0, 0);

		initialize();
	}

	@Override
	public void initialize() {
		super.initialize();

		hitInThisTurn = false;

		attacked = true;
	}

	@Override
	public void playHitAnimation(float posX, float posY) {
		hitAnimation[getLevel()].setAnimationPos(posX, posY);

		super.playHitAnimation(posX, posY);

		// Level index 1 plays the shotgun sound; levels 0 and 2 play the machine-gun sound.
		if (getLevel() == 1) {
			Game.getSoundManager().playSound(Game.getSoundManager().getShotgunSound(), 0f);
		} else {
			Game.getSoundManager().playSound(Game.getSoundManager().getMachineGunSound(), 0f, .25f);
		}

	}

	public float getSpreadBulletRadius() {
		// Only the top level (index 2) gets the wide 130 spread; levels 0 and 1 use 40.
		return getLevel() > 1? 130f : 40f;
	}

	@Override
	public boolean isActive() {
		return event == LevelScreen.InputEvents.TOUCH_DOWN;
	}

	@Override
	public void startHitting(LevelScreen.InputEvents event, float mouseX, float mouseY) {
		// scatter the shot randomly around the touch point
		Vector2 vec = Utils.randPointInsideCircle(getSpreadBulletRadius() + getSpreadBulletRadius() * Game.rand.nextFloat());

		// The offset was drawn with radius r plus r times a random float, e.g. r = 40 and 0.5 give
		// 60, so the scatter radius varies from shot to shot.
		super.startHitting(event, vec.x + mouseX, vec.y + mouseY);
	}
}
