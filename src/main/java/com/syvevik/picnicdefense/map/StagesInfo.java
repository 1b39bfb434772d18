/*
 * Map icon for one numbered level: its unlock status comes from the game state, its label combines
 * a localized word with the level number, and its start action saves the state, records this level
 * as the current one and opens the level screen.
 */
package com.syvevik.picnicdefense.map;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameStrings;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.screens.LevelScreen;

public class StagesInfo extends MapInfo {

	private int rank, level;
	private boolean cleared;
	/**
	 * The origin stays at MapInfo's bottom-centre and the default 0.9/1.1 scales are kept, unlike
	 * the shop icons.
	 */
	public StagesInfo(float x, float y, int level, ClickListener cl ) {
		super(Game.getAssetsManager().getAtlasRegion("stageIcon"),
				(int)Game.getAssetsManager().getImageSize("stageIcon").x,
				(int)Game.getAssetsManager().getImageSize("stageIcon").y);
		this.setPosition(x, y);
		this.level = level;
		rank = 0;
		cleared = false;
		// The actor name matches getName, e.g. level 3 gives "stage3" both ways.
		this.setName("stage"+this.level);
		this.addListener(cl);
	}

	public void putInfoWindowContent(Table table) {
		// Clearing first leaves this label as the only content of the shared info table.
		table.clear();
		table.add(new Label(this.getLabel(), AbstractScreen.getSkin(),"title2"));
	}
	@Override
	public boolean isUnlocked() {
		return Game.getGame().getGameState().isLevelUnlocked(level);
	}
	@Override
	public String getLabel() {
		// For level 3 this gives the localized level word, a space, then "3".
		return GameStrings.getString("levelselect.level")+" "+this.level;
	}
	@Override
	public String getName() {
		return  "stage"+level;
	}
	@Override
	public String getButtonLabel() {
		return GameStrings.getString("levelselect.play");
	}
	@Override
	public void start(Game game) {
		// saveState runs before setCurrentLevel, so the saved state is taken before the current
		// level is switched to this one.
		game.saveState();
		Game.getGame().getGameState().setCurrentLevel(level);
		game.changeScreen(LevelScreen.class);
		
	}
}
