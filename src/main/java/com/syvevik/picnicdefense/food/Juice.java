/*
 * A Food shown with the "juice" image and weight 10; clone builds a new Juice from this item's
 * getX() and getY().
 */
package com.syvevik.picnicdefense.food;

import com.badlogic.gdx.math.Vector2;
import com.syvevik.picnicdefense.Game;

public class Juice extends Food {
	public Juice(Vector2 pos) {
		super(Game.getAssetsManager().getImage("juice"), pos);
		weight = 10;
	}
	public Juice(float x, float y) {
		super(Game.getAssetsManager().getImage("juice"),x,y);
		weight = 10;
	}
	public Food clone() {
		return new Juice(getX(), getY());
	}
}
