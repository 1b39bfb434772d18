/*
 * A Food shown with the "cakeSlice" image and weight 10; clone builds a new CakeSlice from this
 * item's getX() and getY().
 */
package com.syvevik.picnicdefense.food;

import com.badlogic.gdx.math.Vector2;
import com.syvevik.picnicdefense.Game;

public class CakeSlice extends Food {
	public CakeSlice(Vector2 pos) {
		super(Game.getAssetsManager().getImage("cakeSlice"), pos);
		weight = 10;
	}
	public CakeSlice(float x, float y) {
		super(Game.getAssetsManager().getImage("cakeSlice"),x,y);
		weight = 10;
	}
	public Food clone() {
		return new CakeSlice(getX(), getY());
	}
}
