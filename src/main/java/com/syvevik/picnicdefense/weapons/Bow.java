/*
 * Implements a drag-and-release bow that shoots arrows opposite to the drag, like a slingshot.
 * While READY, startHitting records the start point on JUST_TOUCHED, rotates a bow image on
 * TOUCH_DOWN and records the release on TOUCH_UP. After that, endHitting fires one arrow, or three
 * spread 14 degrees apart at level index 2, when hit() allows. Each Projectile moves every frame
 * and damages the first eligible enemy it comes within splash range of, through a posted timer
 * task. The start and end positions and the invalidShot flag are shared across these calls and
 * reset after each shot.
 */
package com.syvevik.picnicdefense.weapons;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.enemy.Enemy;
import com.syvevik.picnicdefense.enemy.Mole;
import com.syvevik.picnicdefense.enemy.Whale;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.screens.LevelScreen;

import java.util.Iterator;

import utils.Debug;
import utils.Utils;

/**
 * Classe per la definizione dell'arco e delle sue freccie.
 */
public class Bow extends Weapon {

	protected LevelScreen.InputEvents lastEvent = LevelScreen.InputEvents.NONE;
	/**
	 * Stays true until a JUST_TOUCHED arrives in READY state; isActive needs it false, and it is
	 * set back to true after each fired shot.
	 */
	protected boolean invalidShot;
	protected Image bowImg;
	/**
	 * A zero initialPos means no drag start has been recorded; the TOUCH_UP branch rejects release
	 * in that case.
	 */
	protected Vector2 initialPos;
	protected Vector2 finalPos;
	protected Vector2 intermediatePos;

	public Bow() {
		super();

		splashRadius = new int[] { 90, 90, 90 };
		fireRate = new float[] { 0.45f, 0.45f, 0.45f };
		minWeaponDamage = new int[] { 4, 5, 4 };
		maxWeaponDamage = new int[] { 5, 8, 7};

		invalidShot = true;
		criticalAttackProbability = new float[] { 0.0f, 0.0f, 0.0f };

		name = "bow";

		weaponIcon = new WeaponIcon[MAX_LEVEL];

		weaponIcon[0] = new WeaponIcon(new Vector2(280, 280), "bowIcon1", "bow", "radialFrame");
		weaponIcon[1] = new WeaponIcon(new Vector2(280, 280), "bowIcon2", "bow", "radialFrame");
		weaponIcon[2] = new WeaponIcon(new Vector2(280, 280), "bowIcon3", "bow", "radialFrame");

		// One bow image is reused for every shot. It is added to the stage on touch and removed on
		// release.
		bowImg = Game.getAssetsManager().getImage("bowIcon1");
		bowImg.setOrigin(bowImg.getWidth() / 2, bowImg.getHeight() / 2);
		initialPos = new Vector2(0, 0);
		finalPos = new Vector2(0, 0);
		intermediatePos = new Vector2(0, 0);

		initialize();
	}

	@Override
	public void loadWeaponGraphics() {}

	@Override
	public void disposeGraphics() {}

	@Override
	public void initialize() {
		super.initialize();
		hitInThisTurn = false;
	}

	/**
	 * al livello 3 vengono scoccate 3 frecce
	 */
	@Override
	public void endHitting() {
		if (hit()) {
			// The direction runs from release to start; for example, start (500,300) with release
			// (400,300) gives (100,0), so the arrow flies right.
			Vector2 direction = new Vector2(initialPos.x - finalPos.x, initialPos.y - finalPos.y);
			// A near-zero drag would give no usable direction, so it falls back to pointing right.
			if (direction.epsilonEquals(0, 0, 0.05f)) direction.set(1, 0);
			Game.getSoundManager().playSound(Game.getSoundManager().getBowShotSound(), 0f, 0.35f);
			LevelScreen.weaponAnimationsGroup.addActor(new Projectile(initialPos.x, initialPos.y, direction));
			// level + 1 > 2 holds only for level index 2.
			if ((getLevel() + 1) > 2) {
				Vector2 dir2 = new Vector2(direction).rotate(-14);
				Vector2 dir3 = new Vector2(direction).rotate(14);
				LevelScreen.weaponAnimationsGroup.addActor(new Projectile(initialPos.x, initialPos.y, dir2));
				LevelScreen.weaponAnimationsGroup.addActor(new Projectile(initialPos.x, initialPos.y, dir3));
			}
			// Clearing both points makes a later TOUCH_UP without a new JUST_TOUCHED fail the zero
			// check.
			initialPos.set(0, 0);
			finalPos.set(0, 0);
			invalidShot = true;
		}
		// The base endHitting runs whether or not an arrow was fired.
		super.endHitting();
	}

	/* Al livello 3 il danno massimo è triplicato */

	@Override
	public int getMaxWeaponDamage(int i) {
		// Only level index 2 is tripled, so its maximum of 7 becomes 21 while the minimum stays 4.
		return (i == 2 ? 3 : 1) * super.getMaxWeaponDamage(i);
	}

	@Override
	public void startHitting(LevelScreen.InputEvents event, float x, float y) {
		this.event = event;
		attackPosX = x;
		attackPosY = y;

		if (state == State.READY) {
			if (event == LevelScreen.InputEvents.JUST_TOUCHED) {
				invalidShot = false;
				initialPos.set(attackPosX, attackPosY);
				LevelScreen.weaponAnimationsGroup.addActor(bowImg);
				bowImg.setPosition(attackPosX - (bowImg.getWidth() / 2), attackPosY - (bowImg.getHeight() / 2));
			} else if (event == LevelScreen.InputEvents.TOUCH_DOWN) {
				intermediatePos.set(attackPosX, attackPosY);
				Vector2 direction = new Vector2(initialPos.x - intermediatePos.x, initialPos.y - intermediatePos.y);
				// The bow image is turned to the angle of the current start-minus-touch vector, so
				// it points where the arrow will fly.
				bowImg.setRotation(direction.angle());
			} else if ((event == LevelScreen.InputEvents.TOUCH_UP) && !initialPos.epsilonEquals(Vector2.Zero, 0.1f) && !(initialPos.epsilonEquals(finalPos, 1f))) {
				attacked = true;
				hitInThisTurn = true;
				finalPos.set(attackPosX, attackPosY);
				bowImg.remove();
			}
		}
	}

	@Override
	public boolean isActive() {
		return ((event == LevelScreen.InputEvents.TOUCH_UP) && !invalidShot);
	}

	public class Projectile extends Image {
		/**
		 * The damage is posted rather than applied inside act, so the enemy is hit outside the
		 * loop that found it.
		 */
		Timer.Task hitEnemyTask = new Timer.Task() {

			@Override
			public void run() {

				if (enemyHit != null) {
					if ((getLevel() + 1) > 1) {
						// Level index 1 and above poison the enemy before the damage is applied.
						enemyHit.poison(3, 1.0f);
						if (!isTraining)
							Game.getGame().getGameState().currentLevelStat.enemiesPoisoned++;
					}
					if (enemyHit.getHit(getDamage(), false, Type.PHYSICAL)) {
						// Unlike the bomb, every arrow kill counts toward the combo, without an
						// isCountForCombo check.
						enemiesKilledInThisTurn++;
						if (!isTraining)
							Game.getGame().getGameState().currentLevelStat.incEnemyKilledByWeapon(Bow.this.name);
					}
				}
			}
		};

		private Enemy enemyHit;

		/**
		 * Tracks the arrow's centre point. It is advanced by the same step as the actor and used
		 * for the hit test.
		 */
		Vector2 arrowOrigin;
		float speedFactor;
		Vector2 dir;
		float baseSpeed;

		Vector2 debugPos;

		public Projectile(float targetX, float targetY, Vector2 direction) {
			super(Game.getAssetsManager().getTextureRegionDrawable("arrow"));

			setSize(Game.getAssetsManager().getImageSize("arrow").x, Game.getAssetsManager().getImageSize("arrow").y);
			setPosition(targetX - getWidth() / 2, targetY - getHeight() / 2);
			setOrigin(getWidth() / 2, getHeight() / 2);
			rotateBy(direction.angle());

			enemyHit = null;

			arrowOrigin = new Vector2();
			arrowOrigin.set(targetX, targetY);

			// Longer drags give faster arrows: getSpeed is 40 times this factor, which comes from
			// the drag length with bounds 1 and 30, so a factor of 10 means 400 units per second.
			speedFactor = Utils.clamp(1f, 30f, direction.len());

			dir = new Vector2(direction);
			dir.nor();

			baseSpeed = 40;

			// The debug circle holds this vector, which act updates each frame, so the circle
			// follows the arrow.
			debugPos = new Vector2(getX(), getY());

			if (Game.getGame().debugMode) {
				Debug.addCircle(debugPos, getSplashRadius(), false);
			}
		}

		@Override
		public void act(float delta) {
			super.act(delta);

			// The hit test uses the position from the start of the frame, before this frame's step
			// is added.
			Vector2 projPos = new Vector2(arrowOrigin);

			if (!isOutOfBoundaries()) {
				Array<Enemy> enemies = new Array<Enemy>();
				Iterator<Actor> iterator = LevelScreen.foreground.getChildren().iterator();
				while (iterator.hasNext()) {
					Actor a = iterator.next();
					if (a instanceof Enemy)
						enemies.add((Enemy) a);
				}

				Iterator<Enemy> enemyIterator = enemies.iterator();
				while (enemyIterator.hasNext()) {
					Enemy e = enemyIterator.next();
					// moles underground, whales off the ground, dead or unhittable enemies are skipped
					if (!(((e instanceof Mole) && !((Mole) e).isHeadUp()) || ((e instanceof Whale) && !((Whale) e).isOnTheGround()) || e.isDead() || !e.isHittable())) {
						Vector2 enemyPos = new Vector2(e.getCenterX(), e.getCenterY());
						if (enemyPos.dst2(projPos) <= getSplashRadiusSqr()) {
							// Only the first enemy found in range is hit; the break stops the
							// search, so one arrow never damages two enemies.
							enemyHit = e;
							Timer.post(hitEnemyTask);
							remove();
							Game.getSoundManager().playSound(Game.getSoundManager().getArrowHitSound(), 0f);

							break;
						}
					}
				}

				// Each frame's step is the unit direction times speed times delta, so the distance
				// covered does not depend on frame rate.
				Vector2 projStep = new Vector2(dir);
				projStep.nor();
				projStep.scl(getSpeed() * delta);
				arrowOrigin.add(projStep);
				setPosition(getX() + projStep.x, getY() + projStep.y);

				debugPos.set(projPos.x, projPos.y);
			} else
				remove();
		}

		protected boolean isOutOfBoundaries() {
			// True only when the arrow lies fully outside the screen rectangle on some side.
			return getX() + getWidth() < 0 || getX() > AbstractScreen.getScreenWidth() || getY() + getHeight() < 0 || getY() > AbstractScreen.getScreenHeight();
		}

		public float getSpeed() {
			return baseSpeed * speedFactor;
		}
	}

	/**
	 * Arrow damage comes from the projectile's own task, so this hook does nothing.
	 */
	@Override
	public void hitEnemyOn(Enemy e) {}

}
