/*
 * Builds the title menu. On show it sends status analytics, fades in menu music, loads saved state
 * the first time and saves it on later visits, then lays out a bottom grid of menu buttons and a
 * top-left column of social icons. Start depends on whether the tutorial is still pending.
 * Survivor mode is clickable only when the game is completed or in debug mode, and otherwise it is
 * greyed out under a lock icon. The Back key asks for confirmation before exiting.
 */
package com.syvevik.picnicdefense.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameConfig;
import com.syvevik.picnicdefense.GameStrings;

public class MainMenuScreen extends AbstractScreen {

	public MainMenuScreen(final Game game) {
		super(game);
		// LoadingScreen compares these paths against the previous and next screens to decide which
		// atlases to keep, free or load.
		atlasDependency = new String[] { "options-atlas/pages-info.atlas",
				"menu-atlas/pages-info.atlas" };
	}

	@Override
	public void hide() {
	}

	@Override
	public void show() {
		super.show();
		
		recordStatusAnalytics();

		// Volume is zeroed first so the fade starts from silence.
		Game.getMusicManager().getMainMenuMusic().setVolume(0);
		Game.getMusicManager().fadeInSong(Game.getMusicManager().getMainMenuMusic(), 2);

		// Load the state of the game the first time, save it afterwards
		if (!Game.getGame().getGameState().stateLoaded) {
			Game.getGame().getGameState().stateLoaded = true;
			game.loadState();
		} else {
			game.saveState();
		}

		if (Game.actionResolver.showAds())
			Game.actionResolver.showBanner();

		setBackground("title");

		// Label reads "start" while the tutorial is pending and "continue" afterwards.
		TextButton startButton = styleMgr.createDefaultTextButton(Game.getGame().getGameState().showTutorial?GameStrings.getString("mainmenu.start"):GameStrings.getString("mainmenu.continue"));
		TextButton survivorButton = styleMgr
				.createDefaultTextButton(GameStrings.getString("mainmenu.survivor"));
		TextButton optionsButton = styleMgr
				.createDefaultTextButton(GameStrings.getString("mainmenu.options"));
		TextButton adButton = styleMgr
				.createDefaultTextButton(GameStrings.getString("mainmenu.moregames"));

		Image twitterButton = game.getAssetsManager().getImage("twitter");
		Image fbButton = game.getAssetsManager().getImage("facebook");

		startButton.addListener(new ClickListener() {
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				super.touchUp(event, x, y, pointer, button);
				Game.getSoundManager().playSound(Game.getSoundManager().getButtonClickSound(), 0);
				startGame();
			}
		});

		// Stays null when survivor mode is unlocked; the group layout checks for this.
		ImageButton survivorlock = null;

		if (Game.getGame().getGameState().gameCompleted() || game.onDebugMode()) {
			survivorButton.addListener(new ClickListener() {
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					super.touchUp(event, x, y, pointer, button);
					Game.getSoundManager().playSound(Game.getSoundManager().getButtonClickSound(), 0);
					// Sets the current level to 0 before opening LevelScreen.
					Game.getGame().getGameState().setCurrentLevel(0);
					game.changeScreen(LevelScreen.class);
				}
			});
		} else {
			// Removes the button's own click handling as well, so the locked button ignores taps;
			// the leading spaces leave room for the lock drawn at its left edge.
			survivorButton.clearListeners();
			survivorButton.setColor(Color.GRAY);
			survivorButton.setText("    " + survivorButton.getText().toString());

			survivorlock = new ImageButton(
					game.getAssetsManager().getTextureRegionDrawable("lock"));
			survivorlock.setColor(Color.LIGHT_GRAY);
			survivorlock.getColor().a = 0.9f;
		}

		optionsButton.addListener(new ClickListener() {
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				Game.getSoundManager().playSound(Game.getSoundManager().getButtonClickSound(), 0);
				game.changeScreen(OptionsScreen.class);
			}
		});

		adButton.addListener(new ClickListener() {
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				// On non-Android platforms the click does nothing, not even the sound.
				if (Gdx.app.getType() == Application.ApplicationType.Android) {
					Game.getSoundManager().playSound(Game.getSoundManager().getButtonClickSound(), 0);
					Game.actionResolver.adLink();
				}
			}
		});

		twitterButton.addListener(new ClickListener() {
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				Game.getSoundManager().playSound(Game.getSoundManager().getButtonClickSound(), 0);
				Gdx.net.openURI("https://microblog.example/gamestudio");
			}
		});

		fbButton.addListener(new ClickListener() {
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				Game.getSoundManager().playSound(Game.getSoundManager().getButtonClickSound(), 0);
				Gdx.net.openURI("https://friends.example/gamestudio");
			}
		});

		// The group matches the button's 700x180 size so the lock can overlay it.
		Group survivorGroup = new Group();
		survivorGroup.setSize(700, 180);
		survivorButton.setSize(700, 180);
		survivorGroup.addActor(survivorButton);
		if (survivorlock != null) {
			survivorGroup.addActor(survivorlock);
			// 90 is half the 180 height, so this centres the lock vertically.
			survivorlock.setY(90 - survivorlock.getHeight() * 0.5f);
		}

		Table buttonsTable = createNewTable();
		Table socialTable = createNewTable();

		// Two buttons per row, anchored to the bottom; without ads the second row holds only the
		// options button.
		buttonsTable.bottom().padBottom(80);
		buttonsTable.add(startButton).size(700, 180).spaceTop(10).spaceRight(50).padBottom(10);
		buttonsTable.add(survivorGroup).size(700, 180).spaceTop(10).padBottom(10);
		buttonsTable.row();
		buttonsTable.add(optionsButton).size(700, 180).spaceTop(10).spaceRight(50).padBottom(10);
		if (Game.actionResolver.showAds())
			buttonsTable.add(adButton).size(700, 180).spaceTop(10);

		socialTable.add(twitterButton).top().left().size(180)
				.padLeft(30).padTop(30);
		socialTable.row();
		// expand on the second cell pushes both icons to the top-left corner.
		socialTable.add(fbButton).expand().top().left().size(180)
				.padLeft(30).padTop(30);

		stage.addActor(buttonsTable);
		stage.addActor(socialTable);

		game.actionResolver.showGiftizButton();
	}

	private void recordStatusAnalytics() {
		// Each event reports a current game-state counter under the "status" category.
		Game.actionResolver.event("status", "cash", game.getGameState().getCash());
		Game.actionResolver.event("status", "nb upgrades", game.getGameState().getNbOfUpgrades());
		Game.actionResolver.event("status", "butterflies killed", game.getGameState().butterFliesKilled);
		Game.actionResolver.event("status", "levels started", game.getGameState().levelsStarted);
	}

	private void startGame() {
		if (Game.getGame().getGameState().showTutorial) {
			// The first runnable runs on yes and opens the tutorial level; the second runs on skip
			// and opens level select. Both clear showTutorial, so this question is not asked again
			// while that flag stays false.
			Game.actionResolver.confirmDialog(GameStrings
					.getString("options.confirmtitle"), GameStrings
					.getString("mainmenu.tutorial_question"),
					GameStrings.getString("yes"), GameStrings
							.getString("mainmenu.skip_tutorial"), new Runnable() {
								@Override
								public void run() {
									Game.getGame().getGameState().setCurrentLevel(GameConfig.TUTORIAL_ID);
									Game.getGame().getGameState().showTutorial=false;
									game.changeScreen(LevelScreen.class);
								}
							}, new Runnable() {
								@Override
								public void run() {
									Game.getGame().getGameState().showTutorial=false;
									game.changeScreen(LevelSelectScreen.class);
								}
							});
		} else {
			game.changeScreen(LevelSelectScreen.class);
		}
	}

	@Override
	public boolean keyDown(int keyCode) {
		if (keyCode == com.badlogic.gdx.Input.Keys.BACK) { // if device is
															// Android and Back
															// button is pressed
			game.saveState();
			Game.actionResolver.confirmDialog(GameStrings
					.getString("options.confirmtitle"), GameStrings
					.getString("mainmenu.exit_question"),
					GameStrings.getString("yes"), GameStrings
							.getString("cancel"), new Runnable() {
						@Override
						public void run() {
							// When ads are enabled, the ad link opens just before the app exits.
							if (Game.actionResolver.showAds())
								Game.actionResolver.adLink();
							Gdx.app.exit();
						}
					}, new Runnable() {
						@Override
						public void run() {

						}
					});
		}
		// Returns false, so the key event is not reported as handled.
		return false;
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}

	@Override
	public void dispose() {
		super.dispose();
	}
}
