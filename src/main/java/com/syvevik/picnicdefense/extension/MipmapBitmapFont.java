/*
 * A BitmapFont whose page texture is built from one image file with mipmaps; the font owns that
 * texture, so disposing the font disposes it too. Positions are integer-rounded unless told
 * otherwise.
 */
package com.syvevik.picnicdefense.extension;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class MipmapBitmapFont extends BitmapFont {
	MipmapBitmapFont (FileHandle fontFile, FileHandle imageFile, boolean flip) {
		this(fontFile, imageFile, flip, true);
	}

	MipmapBitmapFont (FileHandle fontFile, FileHandle imageFile, boolean flip, boolean integer) {
		super(new BitmapFontData(fontFile, flip), new TextureRegion(new Texture(imageFile, true)), integer);
		setOwnsTexture(true);
	}
}
