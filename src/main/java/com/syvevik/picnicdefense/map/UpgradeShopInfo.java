package com.syvevik.picnicdefense.map;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameStrings;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.screens.UpgradeShopScreen;

import utils.Utils;

/**
 * Map icon for the upgrade shop, built the same way as the shop icon but with its own image and
 * strings: it is always unlocked, shows one title label in the info window, and its start action
 * saves the state and opens the upgrade shop screen.
 */
public class UpgradeShopInfo extends MapInfo {

	public UpgradeShopInfo(float x, float y, ClickListener cl) {
		super(Game.getAssetsManager().getAtlasRegion("shopIcon2"),
				(int)Game.getAssetsManager().getImageSize("shopIcon2").x, 
				(int)Game.getAssetsManager().getImageSize("shopIcon2").y);
		// Centring the origin replaces MapInfo's bottom-centre origin, so the 1.3 hover scale
		// grows the icon evenly around its middle.
		this.setOrigin(this.getWidth()/2, this.getHeight()/2);
		this.setPosition(x, y);
		// This uses the same actor name as the shop icon, but getName is overridden to return
		// "upgrade", so callers of getName still tell the two apart.
		this.setName("shopIcon");
		// At rest the icon stays at full size (1,1) rather than the default 0.9, and it grows to
		// 1.3 instead of 1.1.
		smallScale.set(1,1);
		bigScale.set(1.3f, 1.3f);
		this.addListener(cl);
	}

	@Override
	public void putInfoWindowContent(Table table) {
		// Clearing first leaves the title as the table's only content.
		table.clear();
		table.add(new Label(Utils.fitText(this.getLabel(), 17), AbstractScreen.getSkin(),"title2")).center().height(60).padTop(-20);
		table.row();

		
	}

	@Override
	public boolean isUnlocked() {
		return true;
	}

	@Override
	public String getLabel() {
		return GameStrings.getString("levelselect.upgradename");
	}

	@Override
	public String getName() {
		return "upgrade";
	}

	@Override
	public String getButtonLabel() {
		return GameStrings.getString("levelselect.upgrade");
	}

	@Override
	public void start(Game game  ) {
		// The state is saved before the upgrade shop screen is opened.
		game.saveState();
		game.changeScreen(UpgradeShopScreen.class);
	}

}
