/*
 * Loads a Skin through the AssetManager from a skin file and a texture atlas with the same base
 * name. getDependencies asks the manager to load that atlas first. loadSync then fetches the
 * atlas, builds the Skin around it, adds any resources the caller supplied, reads the skin file
 * and sets filtering for all fonts. loadAsync does nothing, so all the work happens in loadSync.
 * An optional CustomSkinParameter carries the extra resources and the two filters.
 */
package com.syvevik.picnicdefense.extension;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

public class CustomSkinLoader extends AsynchronousAssetLoader<Skin, CustomSkinLoader.CustomSkinParameter> {
    public CustomSkinLoader (FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public void loadAsync (AssetManager manager, String fileName, FileHandle file, CustomSkinParameter parameter) {
    }

    @Override
    public Array<AssetDescriptor> getDependencies (String fileName, FileHandle file, CustomSkinParameter parameter) {
        Array<AssetDescriptor> deps = new Array<AssetDescriptor>();
        // The atlas path drops the skin file's extension and appends ".atlas", so "ui/skin.json"
        // depends on "ui/skin.atlas". loadSync builds the same path to fetch the atlas, so the two
        // places must stay in step.
        deps.add(new AssetDescriptor(file.pathWithoutExtension() + ".atlas", TextureAtlas.class));
        return deps;
    }

    @Override
    public Skin loadSync (AssetManager manager, String fileName, FileHandle file, CustomSkinParameter parameter) {
        ObjectMap<String, Object> resources = null;
        Texture.TextureFilter minFilter = Texture.TextureFilter.Linear;
        Texture.TextureFilter magFilter = Texture.TextureFilter.Linear;
        // With no parameter, no extra resources are added and both filters stay Linear.
        if (parameter != null) {
            resources = parameter.resources;
            minFilter = parameter.minFilter;
            magFilter = parameter.magFilter;
        }

        String textureAtlasPath = file.pathWithoutExtension() + ".atlas";
        TextureAtlas atlas = manager.get(textureAtlasPath, TextureAtlas.class);

        Skin skin = new Skin(atlas);

        // Entries are added before skin.load(file), so they are already in the skin when the file
        // is read. A null resources map simply adds nothing.
        if (resources != null) {
            for (ObjectMap.Entry<String, Object> entry : resources.entries()) {
                skin.add(entry.key, entry.value);
            }
        }

        skin.load(file);
        skin.setFilteringForAllFonts(minFilter, magFilter);

        return skin;
    }

    /**
     * The fields are final and are set once through the four-argument constructor. Constructors
     * that take no resources pass null, and constructors that take no filters use Linear for both.
     */
    static public class CustomSkinParameter extends AssetLoaderParameters<Skin> {
        public final ObjectMap<String, Object> resources;
        public final Texture.TextureFilter minFilter;
        public final Texture.TextureFilter magFilter;

        public CustomSkinParameter () {
            this(null, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        public CustomSkinParameter (Texture.TextureFilter minFilter, Texture.TextureFilter magFilter) {
            this(null, minFilter, magFilter);
        }

        public CustomSkinParameter (ObjectMap<String, Object> resources) {
            this(resources, Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }

        public CustomSkinParameter (ObjectMap<String, Object> resources, Texture.TextureFilter minFilter, Texture.TextureFilter magFilter) {
            this.resources = resources;
            this.minFilter = minFilter;
            this.magFilter = magFilter;
        }
    }
}
