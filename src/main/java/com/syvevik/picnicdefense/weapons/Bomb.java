/*
 * Drops a bomb at the touch point and damages every enemy near its landing spot after a delay.
 * startHitting adds a Projectile image to the foreground only when hit() returns true. The
 * Projectile's constructor starts its animations and schedules its own explosion. When the timer
 * fires, it plays the sound and hit animation, removes the image, then burns and damages each
 * Enemy in the foreground whose centre lies within the splash radius. The per-level arrays are all
 * indexed by getLevel().
 */
package com.syvevik.picnicdefense.weapons;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.enemy.Enemy;
import com.syvevik.picnicdefense.screens.LevelScreen;

import java.util.Iterator;

public class Bomb extends Weapon {

	/**
	 * Delay in seconds between the drop and the explosion, one entry per level; getExplosionTime
	 * reads it by getLevel(), and the level-3 fall animation lasts the same time.
	 */
	float[] explosionTime;

	public Bomb() {
		super();

		// Each array has three entries, for level indices 0 to 2, matching the three icons and hit
		// animations set up below.
		splashRadius = new int[] { 330, 380, 430 };
		fireRate = new float[] { 1.2f, 1.6f, 1.6f };
		explosionTime = new float[] { 1.5f, 1.5f, 1.5f };
		animationTime = 0.05f;
		minWeaponDamage = new int[] { 4, 7, 11 };
		maxWeaponDamage = new int[] { 7, 9, 16 };

		criticalAttackProbability = new float[] { 0.0f, 0.0f, 0.0f };

		weaponIcon = new WeaponIcon[MAX_LEVEL];
		weaponIcon[0] = new WeaponIcon(new Vector2(280, 280), "bombIcon1", "bomb", "radialFrame");
		weaponIcon[1] = new WeaponIcon(new Vector2(280, 280), "bombIcon2", "bomb", "radialFrame");
		weaponIcon[2] = new WeaponIcon(new Vector2(280, 280), "bombIcon3", "bomb", "radialFrame");

		hitAnimation[0].createParticleAnimation("particles/bomb_hit", "particles");
		hitAnimation[1].createParticleAnimation("particles/bomb_hit", "particles");
		hitAnimation[2].createParticleAnimation("particles/bomb_hit", "particles");

		name = "bomb";

		initialize();
	}

	@Override
	public void loadWeaponGraphics() {}

	@Override
	public void initialize() {
		super.initialize();
		hitInThisTurn = false;
	}

	@Override
	public void disposeGraphics() {}

	public float getExplosionTime() {
		return explosionTime[getLevel()];
	}

	@Override
	public void startHitting(LevelScreen.InputEvents event, float mousePosX, float mousePosY) {
		this.event = event;
		attackPosX = mousePosX;
		attackPosY = mousePosY;

		if (hit()) {
			// No further call is needed after this, because the Projectile constructor schedules
			// its own explosion.
			LevelScreen.foreground.addActor(new Projectile(mousePosX, mousePosY));
			Game.getSoundManager().playSound(Game.getSoundManager().getDropBombSound(), 0.0f);
			hitInThisTurn = true;
			attacked = true;
		}
	}

	@Override
	public boolean isActive() {
		return event == LevelScreen.InputEvents.TOUCH_UP;
	}

	public class Projectile extends Image {

		public Projectile(float targetX, float targetY) {
			// The texture key is built from level + 1, so level index 0 uses "bombIcon1".
			super(Game.getAssetsManager().getTextureRegionDrawable("bombIcon" + (getLevel() + 1)));

			setSize(Game.getAssetsManager().getImageSize("bombIcon" + (getLevel() + 1)).x,
					Game.getAssetsManager().getImageSize("bombIcon" + (getLevel() + 1)).y);
			setOrigin(getWidth() * 0.5f, getHeight() * 0.5f);
			setPosition(targetX - getWidth() / 2, targetY - getHeight() / 2);

			// Levels 0 and 1 pop in place, with an elastic scale from 0.05 to 0.5 over 1.6 s.
			if (getLevel() <= 1) {
				addAction(Actions.sequence(Actions.scaleTo(0.05f, 0.05f), Actions.scaleTo(0.5f, 0.5f, 1.6f, Interpolation.elasticOut)));
			} else {
				// at the highest level the bomb falls from above the screen onto a crosshair, landing
				// when it explodes
				addAction(Actions.sequence(Actions.moveBy(600, LevelScreen.getScreenHeight() + 200), Actions.moveBy(-600, -(LevelScreen.getScreenHeight() + 200), getExplosionTime())));
				// The crosshair goes on the background so the falling bomb draws over it. It grows
				// over 1.5 s and then removes itself.
				Image crossHair = Game.getAssetsManager().getImage("crosshair");
				crossHair.setPosition(targetX - crossHair.getWidth() / 2, targetY - crossHair.getHeight() / 2);
				crossHair.setOrigin(crossHair.getWidth() * 0.5f, crossHair.getHeight() * 0.5f);
				LevelScreen.background.addActor(crossHair);
				crossHair.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f), Actions.scaleTo(1.0f, 1.0f, 1.5f, Interpolation.elasticOut), Actions.removeActor()));
			}
			// A named reference is needed because inside the anonymous Task, `this` is the Task.
			final Projectile projectile = this;

			// Dividing by timeMultiplier shortens the fuse at higher game speed; for example, 1.5
			// s at multiplier 2 fires after 0.75 s.
			Timer.schedule(new Timer.Task() {
				@Override
				public void run() {
					// The centre is read from the actor's position when the timer fires, so a
					// moving bomb explodes where it currently is.
					float centerX = projectile.getX() + projectile.getWidth() / 2;
					float centerY = projectile.getY() + projectile.getHeight() / 2;
					Vector2 projPos = new Vector2(centerX, centerY);

					hitAnimation[getLevel()].setAnimationPos(centerX, centerY);

					Game.getSoundManager().playSound(Game.getSoundManager().getBombExplosionSound(), 0f);
					playHitAnimation(centerX, centerY);

					if (Game.getGame().debugMode)
						debugMode(centerX, centerY);

					// The image is removed before damage is applied, so the bomb disappears even
					// if damage handling throws.
					projectile.remove();

					// Enemies are first copied into a separate array, so the damage loop below
					// does not walk the live child list while getHit runs.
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
						Vector2 enemyPos = new Vector2(e.getCenterX(), e.getCenterY());
						// Squared distances avoid a square root; an enemy 200 units away on both
						// axes gives 80000, inside the 108900 of a 330 radius.
						if (enemyPos.dst2(projPos) <= getSplashRadiusSqr()) {
							// Every enemy in range is burned and counted as burned, whether or not
							// the hit that follows kills it.
							e.burn(3, 2f);
							if (!Bomb.this.isTraining)
								Game.getGame().getGameState().currentLevelStat.enemiesBurned++;
								
							// A true result from getHit is treated as a kill. It feeds the combo
							// only when the enemy counts for combos.
							if (e.getHit(getDamage(), false, Type.BOMB)) {
								if (e.isCountForCombo())
									enemiesKilledInThisTurn++;
								
								if (!isTraining)
									Game.getGame().getGameState().currentLevelStat.incEnemyKilledByWeapon(Bomb.this.name);
							}
						}
					}
				}
			}, getExplosionTime() / LevelScreen.timeMultiplier);
		}
	}

	/**
	 * Bomb damage is applied only by the explosion timer, so this hook does nothing.
	 */
	@Override
	public void hitEnemyOn(Enemy e) {}

}
