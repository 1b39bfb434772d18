/*
 * Defines a stronger, faster and larger ant variant whose hp scales with level: five per level, so
 * a level-3 elite ant has 15 hp. It moves at 240, deals strength 40, always rolls prizes with an
 * even diamond chance, and is drawn at 1.3 times normal size. Its walking frames are swapped for
 * the elite ant set at 0.085 s per frame.
 */
package com.syvevik.picnicdefense.enemy;

import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.syvevik.picnicdefense.Game;

public class EliteAnt extends Ant{

	public EliteAnt(float x, float y, int level) {
		super(x, y, level);
	}

	@Override
	protected void initialize() {
		hp = 5*level;
		baseSpeed = 240f;
		initializeLifeBar(hp);
		maxNumOfPrizes = 3;
		prizeProbability = 1f;
		diamondProbability = 0.5f;
		maxNumOfPrizes = 2;
		coinValue = 4;
		// Because of the 1.3 scale, the shadow width passed next is multiplied by getScaleX so it
		// matches the drawn size.
		setScale(1.3f);
		adjustShadow(-10, getWidth()*getScaleX(), -20, 0);
		restingProbability = 0.0f;
		gettingOutOfRestProbability = 1.0f;
		strength = 40f;
	}

	@Override
	protected void setTextures() {
		enemySize = Game.getAssetsManager().getImageSize("enemies/elite_ant_right");
		addAnimation(AnimState.WALK_RIGHT,AnimState.WALK_LEFT, 
				0.085f, 
				Game.getAssetsManager().getAtlasRegionFrames("enemies/elite_ant_right"),
				PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_DOWN, 0.085f, 
				Game.getAssetsManager().getAtlasRegionFrames("enemies/elite_ant_right"), 
				PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_UP, 0.085f, 
				Game.getAssetsManager().getAtlasRegionFrames("enemies/elite_ant_right"),
				PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_DOWN_RIGHT,AnimState.WALK_DOWN_LEFT, 
				0.085f, 
				Game.getAssetsManager().getAtlasRegionFrames("enemies/elite_ant_right"),
				PlayMode.LOOP_PINGPONG);
		addAnimation(AnimState.WALK_UP_RIGHT,AnimState.WALK_UP_LEFT,
				0.085f,
				Game.getAssetsManager().getAtlasRegionFrames("enemies/elite_ant_right"),
				PlayMode.LOOP_PINGPONG);
	}

}
