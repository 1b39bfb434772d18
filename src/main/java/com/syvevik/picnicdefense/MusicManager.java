/*
 * Manages music through the libGDX AssetManager. The constructor registers MyMusicLoader,
 * loadAllMusicAssets then queues every SONGS entry with its looping flag, and getMusic hands out
 * loaded tracks and caches them in songs. Playback starts only while music is on; fades run as
 * Timer tasks that step the volume every quarter second toward 0.6 or toward 0. Volume, pause,
 * stop and fade-out act only on songs already fetched through getMusic.
 */
package com.syvevik.picnicdefense;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.extension.MyMusicLoader;

import java.util.HashMap;

public class MusicManager {
	
	private static final String MUSICS_PATH = "music/";
	
	/**
	 * Period of the fade Timer tasks.
	 */
	private final float INTERPOLATION_STEP_TIME = 0.25f; //seconds
	/**
	 * Volume reached by fadeInSong and the cap applied by playSong.
	 */
	private final float maxVolume = 0.6f; 
	
	/**
	 * Filled lazily by getMusic and emptied by unloadAllMusic. Only songs fetched at least once are
	 * paused, stopped or have their volume changed.
	 */
	HashMap<SONGS, Music> songs = new HashMap<MusicManager.SONGS, Music>();
	
	/**
	 * Read from the "music" preference, which defaults to true. It gates fadeInSong and playSong
	 * only.
	 */
	private boolean isMusicOn;

	/**
	 * Each constant's path is put under music/, and its looping flag is passed to the loader.
	 */
	public enum SONGS {

		MAP_SONG("curious_critters_short.mp3", true), 
		BOSS_SONG("boos-stage.ogg", true), 
		STAGE_SONG("stage-loop.ogg", true), 
		VICTORY_FANFARE_SONG("Lively Meadow Victory Fanfare.mp3", false),
		GENERAL_SONG("sorrow.ogg", true),
		STAGE_BACKGROUND("Cockroac-oMeZzZ-8664_hifi.mp3", true),
		MAIN_MENU_SONG("Proson3-Prosonic-94_hifi.mp3", true)
		;

		public String filepath;
		public boolean isLooping;

		private SONGS(String filepath, boolean looping) {
			this.filepath = MUSICS_PATH + filepath;
			this.isLooping = looping;
		}

	}
	
	public MusicManager() {
    	Preferences prefs = Gdx.app.getPreferences("picnic");
    	isMusicOn = prefs.getBoolean("music", true);
    	// Registered here, so it must happen before loadAllMusicAssets queues the songs.
    	Game.getAssetsManager().getAssetManager().setLoader(Music.class,
    			new MyMusicLoader(new InternalFileHandleResolver()));
    }
    
    public Music getMapMusic() {
    	return getMusic(SONGS.MAP_SONG);
    }

   	public Music getBossFightMusic() {
   		return getMusic(SONGS.BOSS_SONG);
	}
   	
   	public Music getStageMusic() {
   		return getMusic(SONGS.STAGE_SONG);
   	}
   	
   	public Music getVictoryMusic() {
   		return getMusic( SONGS.VICTORY_FANFARE_SONG);
   	}
   	
   	public Music getGeneralMusic() {
   		return getMusic( SONGS.GENERAL_SONG);
   	}
   	
   	public Music getMainMenuMusic() {
   		return getMusic( SONGS.MAIN_MENU_SONG);
   	}
   	
   	public Music getStageBackground() {
   		return getMusic(SONGS.STAGE_BACKGROUND);
   	}
   	
   	public void turnMusicOnOff(boolean turnOn) {
   	    this.isMusicOn = turnOn;
   	    // Turning music off stops the cached songs; turning it on starts nothing.
   	    if (!isMusicOn) stopPlayingAll();
   	}

	/**
	 * Returns the cached track, or a track the asset manager has finished loading, which is then
	 * cached. Otherwise it returns null, for example while loading is still queued.
	 */
	public Music getMusic(SONGS song) {
		Music newSong;
		if (songs.containsKey(song)) {
			newSong = songs.get(song);
		} else if (Game.getAssetsManager().getAssetManager().isLoaded(song.filepath)) {
			newSong = Game.getAssetsManager().getAssetManager().get(song.filepath);
			songs.put(song, newSong);
		} else {
			newSong = null;
		}
		return newSong;
	}    
   	
   	public void loadAllMusicAssets() {
   		for (SONGS song : SONGS.values()) {
   			loadMusic(song.filepath, song.isLooping);
   		}
   	}
   	
   	public void setVolume(float value) {
   		for (Music music : songs.values()) {
   			music.setVolume(value);
   		}
   	}

	/**
	 * Queues the music for asynchronous loading.
	 */
	private void loadMusic(String filepath, boolean isLooping) {
		MyMusicLoader.MyMusicParameter param = new MyMusicLoader.MyMusicParameter(isLooping);
		Game.getAssetsManager().getAssetManager().load(filepath, Music.class, param);
	}

	public void unloadAllMusic() {
  		for (SONGS song : SONGS.values()) {
   			// Unloads every song path and clears the cache, so getMusic fetches again after a
   			// reload.
   			unloadMusic(song.filepath, song.isLooping);
   		}
   		songs.clear();
   	}
   	
   	/**
   	 * Unloads and frees the memory.
   	 * @param filepath The filepath for the music file.
   	 * @param isLooping Wether to loop or not.
   	 */
	private void unloadMusic(String filepath, boolean isLooping) {
		Game.getAssetsManager().getAssetManager().unload(filepath);
	}

	public void pauseAll() {
		for (Music music : songs.values()) {
			if (music.isPlaying()) 
				music.pause();
		}
	}


	public void stopPlayingAll() {
		for (Music music : songs.values()) {
			if (music.isPlaying()) 
			music.stop();
		}
	}

	/**
	 * Starts playback at the song's current volume and raises it each tick. The step is 0.6 /
	 * (totalTime / 0.25), so totalTime 2 gives 8 steps of 0.075; a totalTime of 0 gives an
	 * infinite step, which sets full volume on the first tick.
	 */
	public void fadeInSong(final Music song, final float totalTime) {
		if (isMusicOn) {
			song.play();
			
			Timer.schedule(new Timer.Task() {
		    	final float step = maxVolume / (totalTime / INTERPOLATION_STEP_TIME);
		    	float volume;
			    @Override
			    public void run() {
			    	volume = song.getVolume() + step;
			    	if (volume < maxVolume) {
			    		song.setVolume(volume);
			    	} else {
			    		song.setVolume(maxVolume);
			    		this.cancel();
			    	}
			    }
			},INTERPOLATION_STEP_TIME, INTERPOLATION_STEP_TIME);
		}
	}
	
	public void playSong(final Music song, float delay) {
		if (isMusicOn) {
			// Volume above the cap is lowered before the delayed play.
			if (song.getVolume() > maxVolume)
				song.setVolume(maxVolume);
			Timer.schedule(new Timer.Task() {

				@Override
				public void run() {
					song.play();
				}
				
			}, delay);
		}
	}
	
	public void fadeOutAllSongs(float totalTime) {
		for (Music m : songs.values()) {
			if (m.isPlaying()) {
				fadeOutSong(m, totalTime);
			}
		}
	}
	
	/**
	 * Uses the same step size as fadeInSong. It is not gated by isMusicOn, and once the volume
	 * reaches 0 the song is stopped and the task cancelled.
	 */
	public void fadeOutSong(final Music song, final float totalTime) {
	    Timer.schedule(new Timer.Task() {
	    	final float step = maxVolume / (totalTime / INTERPOLATION_STEP_TIME);
	    	float volume;
		    @Override
		    public void run() {
		    	volume = song.getVolume() - step;
		    	if (volume > 0) {
		    		song.setVolume(volume);
		    	} else {
		    		song.setVolume(0);
		    		song.stop();
		    		this.cancel();
		    	}
		    }
		},INTERPOLATION_STEP_TIME, INTERPOLATION_STEP_TIME);
	}

}
