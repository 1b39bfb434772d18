/*
 * A Food shown with the "banana" image and weight 10; clone builds a new Banana from this item's
 * getX() and getY().
 */
package com.syvevik.picnicdefense.food;

import com.badlogic.gdx.math.Vector2;
import com.syvevik.picnicdefense.Game;

public class Banana extends Food {
	public Banana(Vector2 pos) {
		super(Game.getAssetsManager().getImage("banana"), pos);
		weight = 10;
	}
	public Banana(float x, float y) {
		super(Game.getAssetsManager().getImage("banana"),x,y);
		weight = 10;
	}
	public Food clone() {
		return new Banana(getX(), getY());
	}
}
