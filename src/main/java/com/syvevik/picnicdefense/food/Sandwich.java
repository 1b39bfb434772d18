/*
 * A Food shown with the "sandwich" image and weight 10; clone builds a new Sandwich from this
 * item's getX() and getY().
 */
package com.syvevik.picnicdefense.food;

import com.badlogic.gdx.math.Vector2;
import com.syvevik.picnicdefense.Game;

public class Sandwich extends Food {
	public Sandwich(Vector2 pos) {
		super(Game.getAssetsManager().getImage("sandwich"), pos);
		weight = 10;
	}
	public Sandwich(float x, float y) {
		super(Game.getAssetsManager().getImage("sandwich"),x,y);
		weight = 10;
	}
	public Food clone() {
		return new Sandwich(getX(), getY());
	}
}
