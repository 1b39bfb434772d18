package com.syvevik.picnicdefense.extension;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

/**
 * The game's skin. Its fonts are built as MipmapBitmapFonts: each reads the skin entry's "file"
 * (relative to the skin file) and the page image of the same name beside it, with mipmaps, so that
 * setFilteringForAllFonts can give them a mipmap filter.
 */
public class Skin extends com.badlogic.gdx.scenes.scene2d.ui.Skin {
    public Skin(TextureAtlas atlas) {
        super(atlas);
    }

    @Override
    protected Json getJsonLoader(final FileHandle skinFile) {
        Json json = super.getJsonLoader(skinFile);
        json.setSerializer(BitmapFont.class, new Json.ReadOnlySerializer<BitmapFont>() {
            @Override
            public BitmapFont read(Json json, JsonValue jsonData, Class type) {
                FileHandle fontFile = skinFile.parent().child(json.readValue("file", String.class, jsonData));
                boolean flip = json.readValue("flip", Boolean.class, false, jsonData);
                return new MipmapBitmapFont(fontFile, fontFile.sibling(fontFile.nameWithoutExtension() + ".png"), flip);
            }
        });
        return json;
    }

    public void setFilteringForAllFonts(TextureFilter minFilter, TextureFilter magFilter) {
        for (BitmapFont font : getAll(BitmapFont.class).values()) {
            font.getRegion().getTexture().setFilter(minFilter, magFilter);
        }
    }
}
