/*
 * Defines a slow snail enemy whose shell must be broken before its own hp can drop. The shell is a
 * separate Image child actor, swapped between a right and a mirrored left drawable and
 * repositioned in animate to match the facing direction. getHit routes damage: while armorHp is
 * above zero, every hit stuns, only physical, bomb and energy-gun hits lower armorHp, and other
 * types reach the base hit with zero damage. Once armorHp reaches zero the shell fades out and
 * hits, poison and burn all go to the base class.
 */
package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.weapons.Weapon;

//slow enemy with an armor that can only be destroyed by certain weapons
public class Snail extends Enemy {
	/**
	 * Resting chance restored by getOutOfResting; initialize starts restingProbability at 0
	 * instead.
	 */
	final float restingProbabilityBase = 0.2f;

	TextureAtlas.AtlasRegion snailArmorRegionRightRegion;
	TextureAtlas.AtlasRegion snailArmorRegionLeftRegion;
	TextureRegionDrawable snailArmorRegionRightDrawable;
	TextureRegionDrawable snailArmorRegionLeftDrawable;
	
	Image snailArmor;
	Vector2 rightOffset;
	Vector2 leftOffset;
	
	/**
	 * Shell durability kept apart from hp; any value at or below zero means the shell is gone, and
	 * damage past zero is not carried over into hp.
	 */
	protected int armorHp;
	
	public Snail(float x, float y, int level) {
		super(x, y, level);
	}
	
	@Override
	protected void initialize() {
		hp = 10;
		armorHp = 4;
		
		baseSpeed = 90;
		
		initializeLifeBar(hp);
		
		prizeProbability = 1f;
		diamondProbability = 0.2f;
		maxNumOfPrizes = 2;
		
		coinValue = 8;
		
		strength = 150;
		
		snailArmorRegionRightRegion = Game.getAssetsManager().getAtlasRegion("enemies/snail-armor");
		// Copies the region before flipping, so the right-facing region behind the right drawable
		// stays unflipped.
		snailArmorRegionLeftRegion = new TextureAtlas.AtlasRegion(snailArmorRegionRightRegion);
		snailArmorRegionLeftRegion.flip(true, false);
		snailArmorRegionRightDrawable = new TextureRegionDrawable(snailArmorRegionRightRegion);
		snailArmorRegionLeftDrawable = new TextureRegionDrawable(snailArmorRegionLeftRegion);
		
		snailArmor = new Image(snailArmorRegionRightDrawable);
		snailArmor.setScale(2.1f);
		// Disabled so the shell image itself never catches touches.
		snailArmor.setTouchable(Touchable.disabled);
		
		addActor(snailArmor);
		rightOffset = new Vector2(-8, 16);
		leftOffset = new Vector2(74, 16);
		
		restingProbability = 0;
		gettingOutOfRestProbability = 1;
	}
	
	@Override
	protected void animate(float delta) {
		super.animate(delta);
		
		// adjust armor image depending on what side the snail is looking
		if (direction.x > 0) {
			snailArmor.setDrawable(snailArmorRegionRightDrawable);
			snailArmor.setPosition(rightOffset.x, rightOffset.y);
		} else {
			// Also reached when direction.x is exactly zero, so a snail moving straight up or down
			// shows the left-facing shell.
			snailArmor.setDrawable(snailArmorRegionLeftDrawable);
			snailArmor.setPosition(leftOffset.x, leftOffset.y);
		}
	}
	
	@Override
	protected void setTextures() {
		enemySize = Game.getAssetsManager().getImageSize("enemies/snail_right");
		
		// create animations
		// (by flipping right facing animations when needed all facing directions are covered)
		addAnimation(AnimState.WALK_RIGHT, AnimState.WALK_LEFT,
				0.15f, Game.getAssetsManager().getAtlasRegionFrames("enemies/snail_right"),
				Animation.PlayMode.LOOP);
		addAnimation(AnimState.WALK_DOWN, 0.15f, 
				Game.getAssetsManager().getAtlasRegionFrames("enemies/snail_right"),
				Animation.PlayMode.LOOP);
		addAnimation(AnimState.WALK_UP, 0.15f, 
				Game.getAssetsManager().getAtlasRegionFrames("enemies/snail_right"),
				Animation.PlayMode.LOOP);
		addAnimation(AnimState.WALK_DOWN_RIGHT, AnimState.WALK_DOWN_LEFT,
				0.15f, Game.getAssetsManager().getAtlasRegionFrames("enemies/snail_right"),
				Animation.PlayMode.LOOP);
		addAnimation(AnimState.WALK_UP_RIGHT, AnimState.WALK_UP_LEFT,
				0.15f, Game.getAssetsManager().getAtlasRegionFrames("enemies/snail_right"),
				Animation.PlayMode.LOOP);
	}
	
	@Override
	protected void playHitSound() {
		Game.getSoundManager().playSound(Game.getSoundManager().getDeadEnemySound(), 0);
	}
	
	@Override
	public boolean getHit(int damage, boolean isCritical, Weapon.Type type) {
		boolean killed = false;
		
		if (armorHp > 0) {
			stun(2); // stun the snail on every hit while the armor is on
			
			// only certain weapons can damage the armor
			if (type == Weapon.Type.PHYSICAL || type == Weapon.Type.BOMB || type == Weapon.Type.ENERGY_GUN) {
				// The cast applies to the modifier only; these three types get a modifier of 1, so
				// finalDmg equals damage. For example, armorHp 4 hit for 3 leaves 1, and a second
				// hit for 3 leaves -2 and starts the fade-out.
				final int finalDmg = (int)damageModifier(type)*damage;
				armorHp -= finalDmg;
				displayMsg("(" + finalDmg + ")", Color.WHITE, 2.2f);
				
				if (armorHp <= 0) {
					snailArmor.addAction(Actions.sequence(Actions.alpha(0, 0.6f), Actions.removeActor()));
				}
			} else {
				// other weapons hit the armor without doing damage
				killed = super.getHit(0, false, type);
			}
		} else {
			killed = super.getHit(damage, isCritical, type);
		}
		
		return killed;
	}
	
	// prevent poisoning only if it's wearing the armor
	@Override
	public void poison(int numOfHits, float baseDamage) {
		// Checks armorHp rather than the shell image, so poison is accepted as soon as the count
		// reaches zero, even while the shell is still fading.
		if (armorHp <= 0) {
			super.poison(numOfHits, baseDamage);
		}
	}
	
	// prevent burning only if it's wearing the armor
	@Override
	public void burn(int numOfHits, float baseDamage) {
		if (armorHp <= 0) {
			super.burn(numOfHits, baseDamage);
		}
	}
	
	@Override
	protected void getOutOfResting() {
		// Sets the normal resting chance, which stays 0 from initialize until this first runs.
		restingProbability = restingProbabilityBase;
		super.getOutOfResting();
	}
	
	@Override
	public float damageModifier(Weapon.Type type) {
		final float poisonMod = 2;
		
		// Poison doubles damage, but it only lands once the shell is gone, because poison() is
		// blocked before that and armored hits of this type pass zero damage.
		if (type == Weapon.Type.POISON) {
			return poisonMod;
		} else {
			return 1;
		}
	}
}
