/*
 * Shows a transition screen between two screens. The first render disposes the previous screen,
 * unloads atlases the next screen does not declare, queues the next screen's atlases and builds a
 * spinner. After that, each frame advances the assets manager and switches to the next screen once
 * keepLoading returns true. The spinner is drawn only after more than one second has passed.
 */
package com.syvevik.picnicdefense.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.syvevik.picnicdefense.Game;

import java.util.Arrays;

public class LoadingScreen extends AbstractScreen {

	// Previous screen
	AbstractScreen previousScreen;

	// Next screen to be loaded
	AbstractScreen nextScreen;

	// To run the loading step only once
	boolean isLoading;

	// Time elapsed; the loading graphics are drawn only after one second
	float timeSinceLoading;
	
	
	public LoadingScreen(Game game, AbstractScreen previousScreen, AbstractScreen nextScreen){
		super(game);
		this.previousScreen = previousScreen;
		this.nextScreen = nextScreen;
		isLoading = false;
		timeSinceLoading = 0;
	}

	/**
	 * Called from render rather than through the screen lifecycle, so it runs super.show() and
	 * clears the stage itself. Origins at half size make both rings rotate about their centres, in
	 * opposite directions, once per cycle.
	 */
	public void buildScreenGraphics() {
		super.show();
		stage.clear();
		Table table = new Table();
		table.setFillParent(true);
		Label loading = new Label("...LOADING...", getSkin(), "price2-white");
		loading.setColor(Color.YELLOW);
		loading.setFontScale(2.2f);
		table.add(loading).padTop(650);
		Image loadInternal = game.getAssetsManager().getImage("loading-internal");
		Image loadExternal = game.getAssetsManager().getImage("loading-external");
		loadInternal.setColor(new Color(0.5f, 0.8f, 0.5f, 1f));
		loadExternal.setColor(Color.GREEN);
		loadInternal.setOrigin(loadInternal.getWidth()*0.5f, loadInternal.getHeight()*0.5f);
		loadExternal.setOrigin(loadExternal.getWidth()*0.5f, loadExternal.getHeight()*0.5f);
		loadInternal.setPosition(getScreenCenterX()-loadInternal.getWidth()*0.5f, getScreenCenterY()-loadInternal.getHeight()*0.5f);
		loadExternal.setPosition(getScreenCenterX()-loadExternal.getWidth()*0.5f, getScreenCenterY()-loadExternal.getHeight()*0.5f);
		loadInternal.addAction(Actions.forever(Actions.rotateBy(-360f, 1.0f)));
		loadExternal.addAction(Actions.forever(Actions.rotateBy(360f, 1.0f)));
		stage.addActor(table);
		stage.addActor(loadInternal);
		stage.addActor(loadExternal);
	}

	/**
	 * Atlases are matched by path, so ones shared by both screens stay loaded; if the next screen
	 * declares none, all of the previous screen's atlases are disposed.
	 */
	public void clearDependencyAtlasOfPreviousScreen()
	{
		// Clear dependencies of previous screen that was not loaded in the next one
		if(previousScreen.atlasDependency!=null)
		{
			if(nextScreen.atlasDependency==null)
			{
				previousScreen.disposeAllAtlas();
			}else
			{
				for(String oldAtlas: previousScreen.atlasDependency)
				{
					if(!Arrays.asList(nextScreen.atlasDependency).contains(oldAtlas))
					{
						previousScreen.disposeAtlasDependency(oldAtlas);
					}
				}
			}
		}
	}

	public void loadDependencyAtlasForNextScreen()
	{
		// ...then load atlas-dependency of next screen
		if(nextScreen.atlasDependency!=null)
		{
			for(String newAtlas: nextScreen.atlasDependency)
			{
				Gdx.app.log("loading", newAtlas);
				game.getAssetsManager().loadAtlas(newAtlas);
			}
		}
	}

	@Override
	public void render(float delta) {

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT); 

		timeSinceLoading += delta;
		// Short loads finish before this threshold and show only the black clear colour.
		if(timeSinceLoading > 1.00f){

			stage.act(delta);
			stage.draw();
		}

		// Runs the setup once, in order: dispose the old screen, free unshared atlases, queue new
		// ones, then build the spinner.
		if(!isLoading){

			previousScreen.dispose();

			// Clear dependencies of previous screen that was not loaded in the next one
			clearDependencyAtlasOfPreviousScreen();

			//...then load atlas-dependency of next screen
			loadDependencyAtlasForNextScreen();

			buildScreenGraphics();
			isLoading = true;
		}

		// Called every frame, including the first one, after the atlases have been queued.
		if (game.getAssetsManager().keepLoading()) {
			Game.getGame().setScreen(nextScreen);
		}
	}

}
