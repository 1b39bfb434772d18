/*
 * Runs the whole game as a single libGDX application object: create registers the texture atlases,
 * requests the skin, sounds and music, then shows the splash screen. Each frame, render draws the
 * current screen only when loading allows it. On the first frame where the assets manager reports
 * ready, it sets font scales, initializes configuration and game state, and moves from the splash
 * to the main menu. Screens are built by reflection and swapped through changeScreen, with an
 * optional fade and loading screen in between. Player progress is saved to and restored from
 * preferences as Base64-encoded JSON, and static accessors expose the singleton's managers and
 * skin to the rest of the code.
 */
package com.syvevik.picnicdefense;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.assets.AssetsManager;
import com.syvevik.picnicdefense.extension.Skin;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.screens.LoadingScreen;
import com.syvevik.picnicdefense.screens.MainMenuScreen;
import com.syvevik.picnicdefense.screens.SplashScreen;

import java.lang.reflect.Constructor;
import java.util.Iterator;
import java.util.Random;

public class Game extends com.badlogic.gdx.Game {
    public final static String LOG = Game.class.getSimpleName();
    
    private static final String MAIN_SKIN_PATH = "skins/uiskin.json";
    
    // Determine if debug mode is active or not
    public boolean debugMode;

    // Singleton instance
    public static Game game = null;

    /**
     * The private constructor sets this to null, and create replaces it with a fresh GameConfig,
     * so it is usable only after create has run.
     */
    public GameConfig gConfig = new GameConfig();

    private FPSLogger fpsLogger;

    /**
     * Shared random source, created in create and null until then.
     */
    public static Random rand;
    /**
     * Stays false until render has done its one-time setup after assets finish loading; resume
     * sets it back to false so that setup runs again.
     */
    private boolean gameLoaded;
    /**
     * Host-platform callbacks; the constructor clears this, so it must be assigned after getGame,
     * and changeScreen calls it when leaving the main menu.
     */
    public static ActionResolver actionResolver;

    
    protected MusicManager musicManager;
    protected SoundManager soundManager;
    
    private AssetsManager assetsManager;

    /**
     * Null until create or resetState builds one; loadState may replace it with the saved copy.
     */
    private GameState gameState = null;

    /**
     * Only getGame calls this; every field starts null or false and is filled in by create.
     */
    private Game() {
        gConfig = null;
        debugMode = false;
        gameLoaded = false;
        actionResolver = null;
        musicManager = null;
        soundManager = null;
    }

    /**
     * Creates the singleton lazily on the first call; after dispose clears Game.game, the next
     * call builds a new instance whose fields stay unset until create runs again.
     */
    public static Game getGame() {
        if (Game.game == null) {
            Game.game = new Game();
        }
        return Game.game;
    }

    public GameState getGameState() {
        return gameState;
    }
    
    /**
     * Serializes the state to JSON, Base64-encodes it and stores it under the key state in the
     * picnic preferences, flushing at once; synchronized, so concurrent saves on this instance run
     * one at a time.
     */
    public synchronized void saveState() {
        Preferences prefs = Gdx.app.getPreferences("picnic");
        
        Json json = new Json();
        prefs.putString("state", Base64Coder.encodeString(json.toJson(getGameState())));
        prefs.flush();
    }
    
    @SuppressWarnings({ "rawtypes" })
	public void loadState() {
        Preferences prefs = Gdx.app.getPreferences("picnic");
        
        Json json = new Json();
        // Reverses saveState; a stored value that decodes to at most one character counts as no
        // save, and gameState is then left as it was.
        String state = Base64Coder.decodeString(prefs.getString("state"));
        boolean firstTime = false;
        
        if(state.length() <= 1) {
            firstTime = true;
        }

        if (!firstTime) {
            // The saved state replaces the one built in create; a save without a selected level is
            // initialized afresh.
            gameState = json.fromJson(GameState.class, state);
            
            if(gameState.selectedLevel == null) {
            	gameState.initialize();
            }
            
            // Adds upgrades missing from the saved state
            Iterator it = Game.getGame().gConfig.upgradesList.keySet().iterator();
            // The three loops fill keys that are in the current configuration but absent from the
            // save with level 0 or not achieved, so lookups by any configured key find a value,
            // while keys already saved keep their values.
            while(it.hasNext()) {
                String key = (String) it.next();
                
                if(!gameState.upgradeLevel.containsKey(key)) {
                    gameState.upgradeLevel.put(key, 0);
                }
            }
            
            // Adds weapons missing from the saved state
            it = Game.getGame().gConfig.weaponsList.keySet().iterator();
            while(it.hasNext()) {
                String key = (String) it.next();
                
                if(!gameState.weaponLevel.containsKey(key)) {
                    gameState.weaponLevel.put(key, 0);
                }
            }
            
            // Adds achievements missing from the saved state
            it = Game.getGame().gConfig.achievements.iterator();
            while(it.hasNext()) {
            	GameConfig.Achievement ach = (GameConfig.Achievement) it.next();
                
                if(!gameState.achieved.containsKey(ach.key)) {
                    gameState.achieved.put(ach.key, false);
                }
            }
            
            // The merged entries exist only in memory; they reach preferences on the next
            // saveState call.
            prefs.flush();
        }
    }
    
    /**
     * Discards progress by building and initializing a new state, marking it loaded and saving it
     * over the old one; reads the static game field directly, so the singleton must already exist.
     */
    public static void resetState() {
    	game.gameState =new GameState();
    	game.gameState.stateLoaded = true;
    	game.gameState.initialize();
        Game.getGame().saveState();
    }

    public void setSelectedWeapon(String type) {
        gameState.selectedWeapon = type;
    }

    public boolean onDebugMode() {
        return debugMode;
    }

    @Override
    public void create() {
        Gdx.app.log(Game.LOG, "Creating Game");
        
        // Configuration, state and random source are rebuilt on every create, replacing the nulls
        // left by the constructor.
        gConfig = new GameConfig();
        gameState = new GameState();
        rand = new Random();

        fpsLogger = new FPSLogger();
        
        assetsManager = new AssetsManager();
        // Registers thirteen atlases with their JSON files; all but the splash and loading atlases
        // pass true as the last argument.
        assetsManager.createAtlas("ending-atlas/pages-info.atlas", "ending.json", true);
        assetsManager.createAtlas("level-atlas/pages-info.atlas", "level.json", true);
        assetsManager.createAtlas("map-atlas/pages-info.atlas", "map.json", true);
        assetsManager.createAtlas("map1-atlas/pages-info.atlas", "map1.json", true);
        assetsManager.createAtlas("map2-atlas/pages-info.atlas", "map2.json", true);
        assetsManager.createAtlas("map3-atlas/pages-info.atlas", "map3.json", true);
        assetsManager.createAtlas("map4-atlas/pages-info.atlas", "map4.json", true);
        assetsManager.createAtlas("menu-atlas/pages-info.atlas", "menu.json", true);
        assetsManager.createAtlas("options-atlas/pages-info.atlas", "options.json", true);
        assetsManager.createAtlas("shared-atlas/pages-info.atlas", "shared.json", true);
        assetsManager.createAtlas("shop-atlas/pages-info.atlas", "shop.json", true);
        assetsManager.createAtlas("splash-atlas/pages-info.atlas", "splash.json", false);
        assetsManager.createAtlas("loading-atlas/pages-info.atlas", "loading.json", false);

        musicManager = new MusicManager();
        soundManager = new SoundManager();
    	
        // The loading and splash atlases are requested here, ahead of loadAssets, and resume does
        // not request them again.
        assetsManager.loadAtlas("loading-atlas/pages-info.atlas");
        assetsManager.loadAtlas("splash-atlas/pages-info.atlas");

        loadAssets();

        gameLoaded = false;
        // Starts on the splash screen with no fade and no loading screen; render switches to the
        // main menu once assets are ready.
        changeScreen(SplashScreen.class, false, false);
    }
    
    /**
     * Requests the shared atlas, the skin and every sound and music asset; both create and resume
     * call this.
     */
    private void loadAssets() {
        assetsManager.loadAtlas("shared-atlas/pages-info.atlas");
        assetsManager.loadSkin("skin-atlas/pages-info.json", true);
        
        soundManager.loadAllSoundAssets();
        musicManager.loadAllMusicAssets();
    }
    
    @Override
    public void render () {
        // A loading screen is always drawn; otherwise a frame is drawn while keepLoading returns
        // true, or when the current screen is the splash, so any other screen gets no frames until
        // keepLoading returns true.
        if(getScreen() instanceof LoadingScreen) {
            super.render();
        } else if(assetsManager.keepLoading()) {
            super.render();

            // Runs once per load cycle: the first frame on which keepLoading returns true sets
            // font scales, initializes configuration and state, and leaves the splash for the main
            // menu.
            if(!gameLoaded) {
                // Initialize style manager for font scaling
                AbstractScreen.styleMgr = new StyleManager();
                
                AbstractScreen.styleMgr.setFontScale("title-font", 1.5f);
                AbstractScreen.styleMgr.setFontScale("subtitle-font", 1.25f);
                AbstractScreen.styleMgr.setFontScale("presentation-font", 1.8f);
                AbstractScreen.styleMgr.setFontScale("price-font", 1.4f);
                AbstractScreen.styleMgr.setFontScale("title2-font", 1.4f);

                gConfig.initialize();
                // Because resume clears gameLoaded, initialize is called again on the existing
                // gameState after each resume.
                gameState.initialize();

                // Only the splash screen is replaced; after a resume the current screen stays.
                if(getScreen() instanceof SplashScreen) {
                    changeScreen(MainMenuScreen.class);
                }
                
                gameLoaded = true;
            }
        } else if(getScreen() instanceof SplashScreen){
            super.render();
        }
    }

    /**
     * The default switch fades out and goes through a loading screen.
     */
    public void changeScreen(Class screen) {
        changeScreen(screen, true, true);
    }

    /**
     * When loading is true, a LoadingScreen wrapping the current and next screens is shown instead
     * of the next screen, and the outgoing screen is not disposed here. With fade, the current
     * screen must be non-null, since fadeOutScreen is called on it.
     */
    public void changeScreen(final Class screen, final boolean fade, boolean loading) {
        final AbstractScreen currentScreen = (AbstractScreen) getScreen();
        final AbstractScreen nextScreen = buildScreen(screen);
        
        AbstractScreen loadingScreen = null;
        if(loading) {
        	loadingScreen = new LoadingScreen(Game.game, currentScreen, nextScreen);
        }
        
        
        // Leaving the main menu calls hideGiftizButton, so actionResolver must be set by then.
        if(currentScreen instanceof MainMenuScreen) {
            actionResolver.hideGiftizButton();
        }

        if(fade) {
            currentScreen.fadeOutScreen(GameConfig.FADE_TIME);
            final AbstractScreen finalLoadingScreen = loadingScreen;
            // The swap is delayed a fixed 0.7 seconds while the fade-out plays, independent of
            // GameConfig.FADE_TIME.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    setScreen(finalLoadingScreen != null ? finalLoadingScreen : nextScreen, !loading);
                    currentScreen.fadeInScreen(GameConfig.FADE_TIME);
                }
            }, 0.7f);
        } else {
            // Without fade the swap is immediate; create uses this with loading false, so any old
            // screen is disposed.
            setScreen(loadingScreen != null ? loadingScreen : nextScreen, !loading);
        }
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        Gdx.app.log(Game.LOG, "Resizing game to: " + width + " x " + height);
    }

    @Override
    public void pause() {
        super.pause();
        Gdx.app.log(Game.LOG, "Pausing game");
        // Pausing mutes music by setting its volume to zero and stops every playing sound.
        Game.getMusicManager().setVolume(0f);
        Game.getSoundManager().stopPlayingAll();
    }

    @Override
    public void resume() {
        super.resume();
        
        // Clearing gameLoaded makes render repeat its one-time setup once the re-requested assets
        // are ready; a new assets manager is made only if dispose had cleared it.
        gameLoaded = false;

        if(assetsManager == null) {
            assetsManager = new AssetsManager();
        }
        loadAssets();
        
        Gdx.app.log(Game.LOG, "Resuming game");
    }

    /**
     * The class must have a public constructor taking a Game; any reflection or constructor
     * failure prints the stack trace and yields null.
     */
    public AbstractScreen buildScreen(@SuppressWarnings("rawtypes") Class screenClass) {
        AbstractScreen screen = null;

        try {
            // Get the actual selected screen's constructor, which
            // takes only the instance of the class that builds it
            @SuppressWarnings({ "rawtypes", "unchecked" })
			Constructor cons = screenClass.getConstructor(Game.class);

            // Instantiate the screen
            screen = (AbstractScreen) cons.newInstance(this);
        }
        // Catch our bad, bad exceptions
        catch (Exception e) {
            e.printStackTrace();
            screen = null;
        }

        return screen;
    }
    
    @Override
    public void setScreen(Screen newScreen) {
    	setScreen(newScreen, false);
    }
    
    public void setScreen(Screen newScreen, boolean dispose) {
    	if(dispose) {
    		if(getScreen() != null) {
            	getScreen().dispose();
    		}
    	}
    	super.setScreen(newScreen);
    }

    @Override
    public void dispose() {
        super.dispose();

        if(assetsManager != null) {
        	Gdx.app.log("Game", "disposing assets");
            assetsManager.dispose();
            assetsManager = null;
        }

        // The next getGame builds a new, unconfigured instance; static getters that read Game.game
        // directly need that instance to exist first.
        Game.game = null;
        Gdx.app.log(Game.LOG, "Disposing game");
    }

    
    /**
     * Reaches the skin through getGame, so it needs an instance whose assets manager has been
     * created.
     */
    public static Skin getSkin() {
        return Game.getAssetsManager().getSkin();
    }

    /**
     * Reads Game.game directly rather than through getGame, so the singleton must exist; the
     * result is null until create has run.
     */
    public static MusicManager getMusicManager() {
    	return Game.game.musicManager;
    }
    
    public static SoundManager getSoundManager() {
    	return Game.game.soundManager;
    }
    
    /**
     * Shows a panel on the current screen and animates it. The 768 by 200 table starts at x 50, 10
     * units above the top edge. After 0.5 s it slides down 220 while fading in over 1 s, so its
     * bottom sits at screen height minus 210. After 3.5 s it rises 210 over 2 s while fading out
     * over 4 s, ends with its bottom on the top edge, and is removed about 9 s after the call.
     */
    public static void showMessage(String title, String body, Image image) {

        final Table w = new Table();
        w.setBackground(getSkin().getDrawable("achievement-window"));
        
        // Copies the rectangle-gold style so that setting imageUp affects only this button, not
        // the style held by the skin.
        ImageButton imageBtnIcon = new ImageButton(new ImageButton.ImageButtonStyle(Game.getSkin().get("rectangle-gold", ImageButton.ImageButtonStyle.class)));
        imageBtnIcon.getStyle().imageUp = image.getDrawable();
        
        getSoundManager().playSound(getSoundManager().getAchievementSound(), 0f);
		w.setWidth(768f);
		w.setHeight(200f);
		w.setPosition(50, AbstractScreen.getScreenHeight() + 10);
		
		Table entry = new Table();
		// Two trophy images flank the title in the first row; the body label spans all three
		// columns of the second row.
		entry.add(Game.getAssetsManager().getImage("trophy")).size(60, 60).right().expandY().bottom().padTop(25f);
		entry.add(new Label(title, getSkin(), "subtitle-green")).center().height(60);
		entry.add(Game.getAssetsManager().getImage("trophy")).size(60, 60).bottom().left().padTop(25f);
		
		entry.row();
		
		entry.add(new Label(body, getSkin(), "main-text-yellow")).colspan(3).expand().center().padBottom(15f);
		
		w.add(imageBtnIcon).left().size(150, 150);
		w.add(entry).width(580);
        
		((AbstractScreen)game.getScreen()).addMessageWindow(w);

        w.addAction(
        	Actions.sequence(
        		Actions.delay(0.5f),
        		Actions.parallel(
        			Actions.moveBy(0, -w.getHeight() - 20, 1f),
        			Actions.fadeIn(1f)
        		),
        		Actions.delay(3.5f),
        		Actions.parallel(
            		Actions.moveBy(0, w.getHeight() + 10, 2f),
        			Actions.fadeOut(4f)
            	),
        		Actions.run(new Runnable() {
    				public void run () {
    					w.remove();
    				}
    			})
        	)
        );
    }
    
	/**
	 * Reports whether render's post-load setup has run; reads the static game field, so an
	 * instance must exist.
	 */
	public static boolean isGameLoaded() {
		return game.gameLoaded;
	}

	/**
	 * Creates the singleton through getGame if needed; the result is null before create and after
	 * dispose.
	 */
	public static AssetsManager getAssetsManager() {
		return Game.getGame().assetsManager;
	}
}
