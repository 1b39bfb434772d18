/*
 * A Food shown with the "grapes" image and weight 20; clone builds a new Apple from this item's
 * getX() and getY().
 */
package com.syvevik.picnicdefense.food;

import com.badlogic.gdx.math.Vector2;
import com.syvevik.picnicdefense.Game;

public class Apple extends Food {
	public Apple(Vector2 pos) {
		super(Game.getAssetsManager().getImage("grapes"),pos);
		weight = 20;
	}
	public Apple(float x, float y) {
		super(Game.getAssetsManager().getImage("grapes"),x,y);
		weight = 20;
	}
	public Food clone() {
		return new Apple(getX(), getY());
	}
}
