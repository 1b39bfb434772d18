/*
 * Map icon for the shop: it is always unlocked, shows a single title label in the info window, and
 * its start action saves the game state and then switches to the shop screen.
 */
package com.syvevik.picnicdefense.map;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameStrings;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.screens.ShopScreen;

import utils.Utils;

public class ShopInfo extends MapInfo {

	public ShopInfo(float x, float y, ClickListener cl) {
		super(Game.getAssetsManager().getAtlasRegion("shopIcon1"),
				(int)Game.getAssetsManager().getImageSize("shopIcon1").x, 
				(int)Game.getAssetsManager().getImageSize("shopIcon1").y);
		// Centring the origin replaces MapInfo's bottom-centre origin, so scaling grows the icon
		// evenly in every direction.
		this.setOrigin(this.getWidth()/2, this.getHeight()/2);
		this.setPosition(x, y);
		this.setName("shopIcon");
		// At rest the icon stays at full size (1,1) rather than the default 0.9, and it grows to
		// 1.3 instead of 1.1.
		smallScale.set(1,1);
		bigScale.set(1.3f, 1.3f);
		this.addListener(cl);
	}

	@Override
	public void putInfoWindowContent(Table table) {
		table.clear();
		// Clearing first leaves the title as the table's only content, whatever the previous icon
		// put there.
		table.add(new Label(Utils.fitText(getLabel(), 17), AbstractScreen.getSkin(), "title2")).height(60).padTop(-20);
		table.row();
		
	}

	@Override
	public boolean isUnlocked() {
		return true;
	}

	@Override
	public String getLabel() {
		return GameStrings.getString("levelselect.shopname");
	}

	/**
	 * getName is overridden, so callers of getName see "shop" and not the "shopIcon" passed to
	 * setName.
	 */
	@Override
	public String getName() {
		return "shop";
	}

	@Override
	public String getButtonLabel() {
		return GameStrings.getString("levelselect.shop");
	}

	@Override
	public void start(Game game  ) {
		// The state is saved before the screen changes.
		game.saveState();
		game.changeScreen(ShopScreen.class);
	}

}
