/*
 * Lists every achievement from the game config: show() starts the music and adds a wood
 * background, a title and a total count, then builds one entry per achievement, with unlocked
 * entries in an upper section and locked ones below, all inside a scroll pane. A back button and
 * the Android BACK key both return to the level select screen.
 */
package com.syvevik.picnicdefense.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameConfig;
import com.syvevik.picnicdefense.GameStrings;

public class AchievementsScreen extends AbstractScreen {
	public AchievementsScreen(Game game) {
		super(game);
	}

	@Override
	public void show() {
		// super.show() must come first because it creates the stage and clears the timer that
		// everything below depends on.
		super.show();

		game.actionResolver.event("screen", "achievements");
		Game.getMusicManager().fadeInSong(Game.getMusicManager().getGeneralMusic(), 5);

		Image bg = Game.getGame().getAssetsManager().getImage("woodtext");
		bg.setSize(getScreenWidth(), getScreenHeight());
		stage.addActor(bg);

		final Table table = new Table(AbstractScreen.getSkin());
		table.setFillParent(true);
		stage.addActor(table);
		table.add(new Label(GameStrings.getString("achievements.title"), getSkin(), "presentation")).center();
		table.row();

		// With 5 of 20 achievements done this reads like "5/20 (25%)"; the percentage comes from
		// the game state, not from these two numbers.
		Label performanceLabel = new Label(GameStrings.getString("achievements.total") + ": " +
				Game.getGame().getGameState().getNbOfAchievements() + "/"
				+ game.gConfig.achievements.size() + " ("
				+ Game.getGame().getGameState().getPercentageOfAchievements()
				+ "%)", getSkin(), "main-text-light-brown");

		performanceLabel.setFontScale(1.5f);

		table.add(performanceLabel);
		table.row();
		table.add(Game.getAssetsManager().getImage("horizontal-line")).top().height(15).space(10);
		table.row();






		// The two sections are stacked inside aTable, achieved above not achieved, and each entry
		// is added to one or the other, so unlocked ones always appear first.
		Table aTable = new Table(getSkin());
		Table achievedTable = new Table(getSkin());
		Table notAchievedTable = new Table(getSkin());
		aTable.left();
		aTable.add(achievedTable).left().spaceTop(30);
		aTable.row();
		aTable.add(notAchievedTable).left().spaceTop(50);


		for(GameConfig.Achievement achievement: Game.getGame().gConfig.achievements){

			Table entry = new Table();
			entry.setBackground(getSkin().getDrawable("rectangle-gold"));
			// The style is copied from the skin's "rectangle-grey" style, so setting imageUp below
			// changes only this star and not the shared skin style.
			ImageButton star = new ImageButton(new ImageButton.ImageButtonStyle(getSkin().get("rectangle-grey", ImageButton.ImageButtonStyle.class)));
			boolean unlocked = Game.getGame().getGameState().achieved.get(achievement.key);
			
			Table sectionTable;
			if(unlocked){
				// Unlocked achievements show the "star3" icon and locked ones "star1".
				star.getStyle().imageUp = Game.getGame().getAssetsManager().getTextureRegionDrawable("star3");
				sectionTable = achievedTable;
			} else {
				star.getStyle().imageUp = Game.getGame().getAssetsManager().getTextureRegionDrawable("star1");
				sectionTable = notAchievedTable;
			}


			entry.add(star).left().size(170,170);
			Table textTable = new Table(getSkin());
			Label subtitleLabel = new Label(achievement.getTitle(), getSkin(), "subtitle-green");
			subtitleLabel.setFontScale(1.3f);

			textTable.add(subtitleLabel).height(80).padBottom(35).center();
			textTable.row();
			// A secret achievement shows "???" until it is unlocked; non-secret ones always show
			// their description.
			if(achievement.secret && !unlocked){
				Label descriptionLabel = new Label("   ???", getSkin(), "main-text-yellow");
				descriptionLabel.setFontScale(1.3f);
				textTable.add(descriptionLabel).center().expandX().padBottom(50).top();
			} else {
				Label descriptionLabel = new Label("   "+achievement.getDescription(), getSkin(), "main-text-yellow");
				descriptionLabel.setFontScale(1.3f);

				textTable.add(descriptionLabel).center().expandX().padBottom(50).top();
			}
			// The text column takes 1500 units minus the star's preferred width.
			entry.add(textTable).width(1500-star.getPrefWidth()).left();
			sectionTable.add(entry).width(1400).spaceTop(50);
			sectionTable.row();
		}

		table.add(new ScrollPane(aTable));
		table.row();
		stage.addActor(AbstractScreen.createBackButton(LevelSelectScreen.class));
	}

	@Override
	public boolean keyDown(int keyCode) {
		// BACK returns to the level select screen; returning false leaves the key event marked as
		// not handled.
		if (keyCode == Input.Keys.BACK) {
			game.changeScreen(LevelSelectScreen.class);
		}
		return false;
	}

	@Override
	public void resize(int width, int height) {
	    super.resize(width, height);

	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (Game.isGameLoaded()) {
			stage.act(delta);
			stage.draw();
		}
	}

	@Override
	public void dispose() {
		super.dispose();
	}
}
