/*
 * Builds a name-to-frames lookup for one loaded TextureAtlas. It reads a JSON description into
 * AssetsContainer, then matches each entry to the atlas regions named by its name field. Each
 * entry receives its regions plus one TextureRegionDrawable per region, sized to the entry's width
 * and height. Construction throws if any described graphic has no region, so an instance exists
 * only when every entry resolved.
 */
package com.syvevik.picnicdefense.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectMap;

public class CachedAssets {

    private AssetsContainer cachedAssets;

    public CachedAssets(TextureAtlas textureAtlas, String jsonPath) {
        // Initialize.
        cachedAssets = new AssetsContainer();

        // Load the container from JSON.
        Json json = new Json();
        // The container created above is replaced by the deserialized one. The JSON fills the
        // public fields of AssetsContainer and AssetData directly.
        cachedAssets = json.fromJson(AssetsContainer.class, Gdx.files.internal(jsonPath));

        // Search this container and update the regions.
        for (AssetsContainer.AssetData asset : cachedAssets.assetContainer.values()) {
            Array<TextureAtlas.AtlasRegion> regions = textureAtlas.findRegions(asset.name);
            // An empty result is treated like null, and the whole cache fails on the first
            // unmatched entry.
            if(regions==null || regions.size == 0)
                throw new NullPointerException("Asset '" + asset.name + "' couldn't be loaded.");
            asset.setRegions(regions);
        }
    }

    public boolean hasGraphic(String name) {
        return cachedAssets.assetContainer.containsKey(name);
    }

    public Array<TextureRegionDrawable> getTextureRegionDrawableFrames(String name) {
        return hasGraphic(name) ? cachedAssets.assetContainer.get(name).drawables : null;
    }

    public Array<TextureAtlas.AtlasRegion> getAtlasRegionFrames(String name) {
        return hasGraphic(name) ? cachedAssets.assetContainer.get(name).regions : null;
    }

    // Auxiliary class AssetsContainer.
    public static class AssetsContainer {

        public String atlasName;
        public ObjectMap<String, AssetData> assetContainer;

        // AssetData class.
        public static class AssetData {

            public String name;
            public Array<TextureRegionDrawable> drawables;
            /**
             * Stays null until setRegions runs.
             */
            public Array<TextureAtlas.AtlasRegion> regions = null;
            /**
             * These come from the JSON and must already be set when setRegions runs. Missing
             * values stay 0 and give zero-sized drawables.
             */
            public int width, height;

            public void setRegions(Array<TextureAtlas.AtlasRegion> regions) {
                this.drawables = new Array<>();
                this.regions = regions;
                for (TextureAtlas.AtlasRegion r : this.regions) {
                    TextureRegionDrawable t = new TextureRegionDrawable(r);
                    t.setMinWidth(width);
                    t.setMinHeight(height);
                    this.drawables.add(t);
                }
            }
        }
    }
}
