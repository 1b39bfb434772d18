/*
 * Base for food items: a touch-disabled Group that holds a shadow under the food image and records
 * which enemy, if any, carries it. getCaught and drop switch between free and carried, hiding and
 * showing the shadow. getX, getY and getPosition add half the group's size to its corner.
 */
package com.syvevik.picnicdefense.food;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameConfig;
import com.syvevik.picnicdefense.enemy.Enemy;

abstract public class Food extends Group {

	// Shadow
	protected Image shadow = null;
	// graphics (will be scaled)
	protected Image graphic = null;

	/**
	 * Stays 0 here; each subclass sets it after the super constructor returns.
	 */
	protected float weight;
	
	protected Enemy carrier; 

	public static boolean foodChanged = false;


	final public Vector2 initialPos;

	public float getWeight() {
		return weight;
	}

	public Food(Image img, Vector2 pos) {
		this(img, pos.x, pos.y);
	}

	public Food(Image img, float x, float y) {
		graphic = img;
		initialPos = new Vector2(x,y);

		initializeFood(x,y);

		final float shadowWidthFactor = 0.8f; // multiplicator applied the shadow 
		shadow = Game.getAssetsManager().getImage("shadow");
		shadow.setColor(GameConfig.SHADOW_COLOR);
		// The shadow is 80% of the image width and 30% of its height, centered under it. For a
		// 50x40 image it is 40x12 at x 5, y -5.
		shadow.setSize(img.getWidth() * shadowWidthFactor, img.getHeight() * 0.3f);
		shadow.setY(-5f);
		shadow.setX((img.getWidth() - shadow.getWidth())*0.5f);
		// Added before the image, so the image draws over the shadow.
		addActor(shadow);

		position = new Vector2(getX(), getY());

		addActor(img);
	}
	
	private void initializeFood(float x, float y) {
		setPosition(x, y);
		setTouchable(Touchable.disabled);
		carrier = null;
	}
	
	
	/**
	 * Only a free item can be caught. A second enemy gets false while the first still carries it.
	 */
	public boolean getCaught(Enemy enemy) {
		boolean caught = false;
		if (!isBeingCarriedByEnemy()) {
			carrier = enemy;
			shadow.setVisible(false);
			caught = true;
		}
		return caught;
	}
	
	public boolean isBeingCarriedByEnemy() {
		return carrier != null;
	}
	
	public void drop() {
		carrier = null;
		shadow.setVisible(true);
	}

	public boolean isCarrier(Enemy enemy) {
		return carrier == enemy;
	}

	@Override
	public float getX() {
		return super.getX() + getWidth() * 0.5f;
	}

	@Override
	public float getY() {
		return super.getY() + getHeight() * 0.5f;
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}
	
	private Vector2 position;
	/**
	 * Returns the same Vector2 on every call, refreshed each time, so a caller that keeps it sees
	 * later values.
	 */
	public Vector2 getPosition() {
		position.set(getX(), getY());
		return position;
	}
	
	@Override
	public boolean remove() {
		return super.remove();
	}
}
