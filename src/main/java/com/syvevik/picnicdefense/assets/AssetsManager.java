/*
 * Loads a skin and named texture atlases through a libGDX AssetManager and, once an atlas is
 * loaded, caches its graphics by name through CachedAssets. Atlases are first registered with
 * createAtlas, giving a JSON description and an async flag. loadAtlas then queues each one. A
 * synchronous atlas is finished and cached at once. Asynchronous ones are cached by keepLoading,
 * which has to be polled until it returns true. Every name lookup scans the registered atlases and
 * returns frames from the first cache holding that name, or null.
 */
package com.syvevik.picnicdefense.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import com.syvevik.picnicdefense.extension.CustomSkinLoader;
import com.syvevik.picnicdefense.extension.Skin;

public class AssetsManager implements Disposable, AssetErrorListener {

    // Class variables.
    protected AssetManager assetManager;
    /**
     * Registered atlases keyed by name. The name is also the asset path given to the AssetManager,
     * so createAtlas and loadAtlas must use the same string.
     */
    protected ObjectMap<String, Atlas> atlasList;
    /**
     * Stays empty until loadSkin runs, so getSkin returns null before that.
     */
    protected String skinName;
    /**
     * Reset to false by each loadAtlas call. Set to true by keepLoading once the queue is finished
     * and the cache pass has run.
     */
    protected boolean allAssetsLoaded;

    public AssetsManager() {
        // Initialize.
        assetManager = new AssetManager();
        atlasList = new ObjectMap<>();
        skinName = "";
    }

    public AssetManager getAssetManager() {
        return assetManager;
    }

    public void loadSkin(String name, boolean useMipmapsInFonts) {
        this.skinName = name;
        // The custom loader is registered before the load calls, so the skin is always this
        // project's Skin; with mipmaps it gets the mipmap font filter parameter.
        assetManager.setLoader(Skin.class, new CustomSkinLoader(new InternalFileHandleResolver()));

        // Either branch only queues the skin. getSkin returns it only after the manager has
        // finished loading, for example through keepLoading.
        if(useMipmapsInFonts){
            CustomSkinLoader.CustomSkinParameter parameter =
                    new CustomSkinLoader.CustomSkinParameter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
        assetManager.load(name, Skin.class, parameter);
        }

        else
            assetManager.load(name, Skin.class);
    }

    public Skin getSkin() {
        if (assetManager.isLoaded(skinName))
            return assetManager.get(skinName);
        return null;
    }

    public void createAtlas(String name, String json, boolean async) {
        atlasList.put(name, new Atlas(name, json, async));
    }

    /**
     * Requires an earlier createAtlas for this name, or reading loadAsync fails. A synchronous
     * atlas blocks in finishLoading, which also completes everything else already queued, and is
     * then cached. An asynchronous atlas is left for keepLoading.
     */
    public void loadAtlas(String atlasName) {
        allAssetsLoaded = false;
        assetManager.load(atlasName, TextureAtlas.class);
        if (!atlasList.get(atlasName).loadAsync) {
            assetManager.finishLoading();
            atlasList.get(atlasName).cacheGraphics(assetManager.get(atlasName, TextureAtlas.class));
        }
    }

    /**
     * Only a loaded atlas is unloaded. Its entry stays registered with the cache cleared, so it
     * can be loaded again later.
     */
    public void unloadAtlas(String atlasName) {
        if (assetManager.isLoaded(atlasName)) {
            assetManager.unload(atlasName);
            atlasList.get(atlasName).dispose();
        }
    }

    public void destroyAtlas(String atlasName) {
        unloadAtlas(atlasName);
        atlasList.remove(atlasName);
    }

    private boolean isDoneLoading() {
        return assetManager.update();
    }

    /**
     * update runs first on every poll, so queued work keeps moving even after the flag is set. The
     * cache pass runs once per finished queue, and only after it can name lookups find new
     * graphics.
     */
    public boolean keepLoading() {
        if (isDoneLoading() && !allAssetsLoaded) {
            cacheAllImagesFromAtlas();
            allAssetsLoaded = true;
        }
        return allAssetsLoaded;
    }

    /**
     * Skips atlases already cached, such as synchronous ones, and atlases the manager has not
     * finished yet.
     */
    private void cacheAllImagesFromAtlas() {
        for (Atlas atlas : atlasList.values()) {
            if (!atlas.isLoaded && assetManager.isLoaded(atlas.atlasPath)) {
                TextureAtlas gdxAtlas = assetManager.get(atlas.atlasPath, TextureAtlas.class);
                atlas.cacheGraphics(gdxAtlas);
            }
        }
    }

    /**
     * The size is the first frame's drawable min size, which CachedAssets takes from the JSON
     * width and height. The result is null when no cached atlas has the name.
     */
    public Vector2 getImageSize(String name) {
        Image img = getImage(name);
        return img != null ? new Vector2(img.getWidth(), img.getHeight()) : null;
    }

    public Image getImage(String name) {
        TextureRegionDrawable drawable = getTextureRegionDrawable(name);
        return drawable == null ? null : new Image(drawable);
    }

    /**
     * A frame array is never empty, because CachedAssets rejects graphics without regions, so
     * index 0 always exists.
     */
    public TextureRegionDrawable getTextureRegionDrawable(String name) {
        Array<TextureRegionDrawable> drawables = getTextureRegionDrawableFrames(name);
        return drawables == null ? null : drawables.get(0);
    }

    public TextureAtlas.AtlasRegion getAtlasRegion(String name) {
        Array<TextureAtlas.AtlasRegion> regions = getAtlasRegionFrames(name);
        return regions == null ? null : regions.get(0);
    }

    /**
     * The first atlas in map iteration order that caches the name wins. A name present in two
     * atlases therefore resolves to whichever one is reached first.
     */
    public Array<TextureRegionDrawable> getTextureRegionDrawableFrames(String name) {
        for (Atlas atlas : atlasList.values())
            if (atlas.hasGraphicCached(name))
                return atlas.graphics.getTextureRegionDrawableFrames(name);
        return null;
    }

    public Array<TextureAtlas.AtlasRegion> getAtlasRegionFrames(String name) {
        for (Atlas atlas : atlasList.values())
            if (atlas.hasGraphicCached(name))
                return atlas.graphics.getAtlasRegionFrames(name);
        return null;
    }

    @Override
    public void error(AssetDescriptor asset, Throwable throwable) {
        // As an AssetErrorListener callback it only logs the failing file and the cause.
        Gdx.app.error("Assets:", "Couldn't load asset '" + asset.fileName + "'", throwable);
    }

    @Override
    public void dispose() {
        // The registry and flag are reset before the AssetManager is disposed, which frees every
        // asset it loaded.
        atlasList.clear();
        allAssetsLoaded = false;
        assetManager.dispose();
    }

    // Atlas class.
    private class Atlas {

        // Class variables.
        String atlasPath, json;
        /**
         * isLoaded guards hasGraphicCached, so graphics, which stays null until cacheGraphics, is
         * not read before then.
         */
        boolean loadAsync, isLoaded;
        CachedAssets graphics;

        public Atlas(String atlasPath, String json, boolean async) {
            this.atlasPath = atlasPath;
            this.json = json;
            loadAsync = async;
            isLoaded = false;
            graphics = null;
        }

        public void cacheGraphics(TextureAtlas gdxAtlas) {
            isLoaded = true;
            graphics = new CachedAssets(gdxAtlas, json);
        }

        public boolean hasGraphicCached(String name) {
            return isLoaded && graphics.hasGraphic(name);
        }

        public void dispose() {
            graphics = null;
            isLoaded = false;
        }
    }
}
