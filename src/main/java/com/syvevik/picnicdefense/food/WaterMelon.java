/*
 * A Food shown with the "waterMelon" image and weight 10; clone builds a new WaterMelon from this
 * item's getX() and getY().
 */
package com.syvevik.picnicdefense.food;

import com.badlogic.gdx.math.Vector2;
import com.syvevik.picnicdefense.Game;

public class WaterMelon extends Food {
	public WaterMelon(Vector2 pos) {
		super(Game.getAssetsManager().getImage("waterMelon"), pos);
		weight = 10;
	}
	public WaterMelon(float x, float y) {
		super(Game.getAssetsManager().getImage("waterMelon"),x,y);
		weight = 10;
	}
	public Food clone() {
		return new WaterMelon(getX(), getY());
	}
}
