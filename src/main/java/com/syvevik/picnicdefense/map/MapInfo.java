/*
 * Base for clickable map icons: each is an Image of a given atlas region and size, with small and
 * big scale vectors that subclasses may reset, and it supplies a name, labels, info-window
 * content, an unlock check and a start action that receives the Game.
 */
package com.syvevik.picnicdefense.map;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.syvevik.picnicdefense.Game;

public abstract class MapInfo extends Image {
	public Vector2 smallScale;
	public Vector2 bigScale;
	public MapInfo(TextureAtlas.AtlasRegion texture, int width, int height) {
		super(texture);
		this.setSize(width, height);
		// The origin is bottom-centre, so scaling grows the icon upward from its base; both shop
		// icons move it to the centre.
		this.setOrigin(this.getWidth()/2, 0);
		smallScale = new Vector2(0.9f, 0.9f);
		bigScale = new Vector2(1.1f, 1.1f);
	}
	@Override
	public abstract String getName();
	public abstract void putInfoWindowContent(Table table);
	public abstract boolean isUnlocked();
	public abstract String getLabel();
	public abstract String getButtonLabel();
	public abstract void start(Game game);
}
