/*
 * Loads Music through the AssetManager in two steps that share the music field. loadAsync creates
 * the Music from the file, and loadSync then applies the looping flag and returns it, so loadAsync
 * must run first for each asset.
 */
package com.syvevik.picnicdefense.extension;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

public class MyMusicLoader extends AsynchronousAssetLoader<Music, MyMusicLoader.MyMusicParameter> {
    private Music music;

    public MyMusicLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, MyMusicParameter parameter) {
        // Null means there are no dependencies to load first.
        return null;
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, MyMusicParameter parameter) {
        music = Gdx.audio.newMusic(file);
    }

    @Override
    public Music loadSync(AssetManager manager, String fileName, FileHandle file, MyMusicParameter parameter) {
        // With no parameter, looping is left as newMusic set it.
        if (null != parameter) {
            music.setLooping(parameter.looping);
        }
        return music;
    }

    /**
     * Looping is the only setting, and the sole constructor requires it.
     */
    static public class MyMusicParameter extends AssetLoaderParameters<Music> {
        /** Whether the loaded music loops. */
        public boolean looping;

        public MyMusicParameter(boolean looping) {
            this.looping = looping;
        }
    }

}
