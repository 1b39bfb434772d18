/*
 * Implements a charge-up laser: a press starts a repeating timer that raises powerMultiplier from
 * 1, and release stops it and fires with the charge reached. endHitting runs gainEnergy to handle
 * press and release, then keeps the radial gauge centred on the pointer while charging. The
 * charge, capped at maxPowerMultiplier, scales splash radius, damage and the hit sound, and hit()
 * refuses to fire with no charge.
 */
package com.syvevik.picnicdefense.weapons;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.screens.LevelScreen;

import utils.RadialSprite;

public class LaserGun extends Weapon {
	protected final float POWER_BAR_TIME_STEP = 0.05f;

	/**
	 * Seconds of holding needed to raise the multiplier by 1, per level.
	 */
	protected float[] powerFireRate;
	protected float powerMultiplier, maxPowerMultiplier;
	protected boolean gainingPower;

	Timer.Task gainEnergy;
	protected Image laserGaugeFrame;
	protected RadialSprite laserGaugeDrawable;
	protected Image laserGauge;

	@Override
	public void loadWeaponGraphics() {
	}

	@Override
	public void disposeGraphics() {
	}

	public LaserGun() {
		super();
		splashRadius = new int[] { 300, 350, 420 };
		fireRate = new float[] { .6f, .6f, .6f };
		event = LevelScreen.InputEvents.NONE;
		attackType = Type.LASER;
		minWeaponDamage = new int[] { 6, 9, 14 };
		maxWeaponDamage = new int[] { 8, 12, 16 };
		powerFireRate = new float[] { 1.7f, 1.7f, 1.7f };
		criticalAttackProbability = new float[] { 0f, 0f, 0f };
		powerMultiplier = 1f;
		maxPowerMultiplier = 2f;
		gainingPower = false;
		name = "laser";

		weaponIcon = new WeaponIcon[MAX_LEVEL];
		weaponIcon[0] = new WeaponIcon(new Vector2(280, 280), "laserGunIcon1", "laser", "radialFrame");
		weaponIcon[1] = new WeaponIcon(new Vector2(280, 280), "laserGunIcon2", "laser", "radialFrame");
		weaponIcon[2] = new WeaponIcon(new Vector2(280, 280), "laserGunIcon3", "laser", "radialFrame");

		// charges the power multiplier while the touch is held
		gainEnergy = new Timer.Task() {
			@Override
			public void run() {
				// Each tick adds 0.05 / 1.7 ≈ 0.029, so reaching 2 takes about 34 ticks (1.7 s);
				// holding longer keeps it rising, but the min calls cap its effect.
				powerMultiplier += POWER_BAR_TIME_STEP / getPowerFireRate();
			}
		};

		hitAnimation[0].createParticleAnimation("particles/laserGun_hit", "particles");

		hitAnimation[1] = hitAnimation[0];
		hitAnimation[2] = hitAnimation[0];

		laserGaugeFrame = Game.getAssetsManager().getImage("laserGaugeFrame");
		laserGaugeFrame.setTouchable(Touchable.disabled);
		laserGaugeFrame.setSize(400, 400);

		laserGaugeDrawable = new RadialSprite(Game.getAssetsManager().getAtlasRegion("laserGauge"));
		laserGaugeDrawable.setAngle(20f);

		laserGauge = new Image(laserGaugeDrawable);
		laserGauge.setTouchable(Touchable.disabled);
		laserGauge.setSize(400, 400);

		initialize();
	}

	public float getPowerFireRate() {
		return powerFireRate[getLevel()];
	}

	@Override
	public void initialize() {
		super.initialize();
		hitInThisTurn = false;
	}

	@Override
	public void endHitting() {
		// Handles press or release first, so super.endHitting still sees the charged multiplier,
		// which the else branch resets only afterwards.
		gainEnergy();

		super.endHitting();

		if (gainingPower) {
			// Maps charge to the gauge angle: multiplier 1 gives 90 degrees, 1.5 gives 180, 2
			// gives 270.
			laserGaugeDrawable.setAngle((powerMultiplier - 1f) * 180f + 90f);

			laserGauge.setPosition(AbstractScreen.getMouseX() - laserGauge.getWidth() * .5f,
					AbstractScreen.getMouseY() - laserGauge.getHeight() * .5f);

			laserGaugeFrame.setPosition(laserGauge.getX(), laserGauge.getY());

		} else {
			powerMultiplier = 1f;
		}
	}

	@Override
	public void stopAnimation() {
		super.stopAnimation();
	}

	public void gainEnergy() {
		if (updateHit()) {
			if (event == LevelScreen.InputEvents.JUST_TOUCHED) {
				LevelScreen.weaponAnimationsGroup.addActor(laserGaugeFrame);
				LevelScreen.weaponAnimationsGroup.addActor(laserGauge);

				powerMultiplier = 1f;
				gainingPower = true;
				// Stops a repeated press from scheduling a second copy of the task, which would
				// double the charging speed.
				if (!gainEnergy.isScheduled()) {
					Timer.schedule(gainEnergy, POWER_BAR_TIME_STEP, POWER_BAR_TIME_STEP);
				}
			} else if (event == LevelScreen.InputEvents.TOUCH_UP) {
				gainEnergy.cancel();
				gainingPower = false;
				laserGauge.remove();
				laserGaugeFrame.remove();
			}
		}
	}

	@Override
	public void playHitAnimation(float posX, float posY) {
		Game.getSoundManager().playSound(Game.getSoundManager().getLaserGunSound(), 0f, powerMultiplier - 1.0f);

		hitAnimation[getLevel()].setAnimationPos(posX, posY);
		// Scale is the charged radius over the base radius, e.g. level 0 at multiplier 1.5: 150 /
		// 300 = 0.5.
		hitAnimation[getLevel()].setParticleScale(getSplashRadius() / splashRadius[getLevel()]);

		super.playHitAnimation(posX, posY);
	}

	@Override
	public float getSplashRadius() {
		// Base radius times the charge above 1, kept between 50 and the base: at level 0,
		// multiplier 1.5 gives 150, while 1.1 gives 30, which rises to 50.
		return MathUtils.clamp(super.getSplashRadius() * (Math.min(powerMultiplier, maxPowerMultiplier) - 1.0f), 50f,
				super.getSplashRadius());
	}

	@Override
	public int getDamage() {
		// Only the minimum-damage term is scaled by the charge; the random part is added in full.
		// Level 0 at multiplier 1.5: nextInt(3) gives 0 to 2, plus 6 × 0.5 = 3, so 3 to 5.
		return (int) (Game.rand.nextInt(getMaxWeaponDamage() + 1 - getMinWeaponDamage()) + getMinWeaponDamage() * (Math.min(powerMultiplier, maxPowerMultiplier) - 1.0f));
	}

	@Override
	public boolean hit() {
		return super.hit() && powerMultiplier > 1f;
	}

	@Override
	public boolean isActive() {
		return event == LevelScreen.InputEvents.TOUCH_UP;
	}
}
