/*
 * Base for the game's screens: each show() builds a fresh SpriteBatch and a Stage with a 1920x1280
 * fit viewport, stores them in static fields so static helpers reach whichever screen is current,
 * and sends input first to the stage, then to the screen. render clears to black and steps and
 * draws the stage once the game is loaded. Static helpers build shared widgets such as the back
 * button, the cash and clock indicators and helper messages, and refresh labels by finding them by
 * name on the current stage.
 */
package com.syvevik.picnicdefense.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameStrings;
import com.syvevik.picnicdefense.StyleManager;
import com.syvevik.picnicdefense.extension.Skin;

import utils.Debug;
import utils.Utils;

public abstract class AbstractScreen extends InputAdapter implements Screen {
	/**
	 * All layout uses this virtual size; the FitViewport scales it to the window, so the centre is
	 * always (960, 640).
	 */
	private static final int VIRTUAL_WIDTH = 1920, VIRTUAL_HEIGHT = 1280;
	protected final Game game;
	protected static SpriteBatch batch;
	/**
	 * Static and replaced in every show(), so it always belongs to the most recently shown screen.
	 */
	public static Stage stage;
	public  String[] atlasDependency=null;


	public static float aspect;
	public static Group achievementScreenGroup;

	/**
	 * Seconds counted by the clock task; show() and createClockIndicator reset it to 0.
	 */
	public static Integer elapsedTimeSec;




	protected InputMultiplexer multiplexer;


	public AbstractScreen(Game game) {
		this.game = game;

	    // show() builds a new multiplexer with the new stage, so the one set up here is replaced
	    // when the screen is shown.
	    multiplexer = new InputMultiplexer();
	    //input processors are processed in the order they were added (FIFO)
	    multiplexer.getProcessors().add(stage); //process first the stage actors and then the screen listener
	    multiplexer.addProcessor(this);


		Gdx.input.setInputProcessor(multiplexer);
		// Catching BACK delivers the Android back key to keyDown instead of letting the system
		// handle it.
		Gdx.input.setCatchBackKey(true);
		atlasDependency = null;
		// A new group is stored in the static field for each screen instance; show() clears it and
		// adds it to the stage.
		achievementScreenGroup = new Group();
	}

	protected static Table createNewTable(){
		Table t = new Table(getSkin());
		t.setFillParent(true);
		return t;
	}

	public static Skin getSkin(){
		return Game.getGame().getSkin();
	}

	public static StyleManager styleMgr;

	@Override
	public void render(float delta) {

		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (Game.isGameLoaded()) {
			stage.act(delta);
			stage.draw();
		}
	}

	public static Vector2 getScreenCenter(){
		return new Vector2(getScreenCenterX(), getScreenCenterY());
	}
	public static int getScreenCenterX(){
		return getScreenWidth()/2;
	}
	public static int getScreenCenterY(){
		return getScreenHeight()/2;
	}

	@Override
	public void resize(int width, int height) {
	    // Passing true recentres the camera, so the 1920x1280 area stays centred with bars on the
	    // spare sides.
	    stage.getViewport().update(width, height, true);
	}
	public static int getMouseX(){
		// Only the x part of the converted point is used, so y is passed as 0; getMouseY does the
		// same for y.
		return (int) stage.screenToStageCoordinates( new Vector2(Gdx.input.getX(), 0)).x;
	}
	public static int getMouseY(){
		return (int) stage.screenToStageCoordinates( new Vector2(0, Gdx.input.getY())).y;
	}
	public static int getScreenWidth(){
		return VIRTUAL_WIDTH;
	}
	public static int getScreenHeight(){
		return VIRTUAL_HEIGHT;
	}
	@Override
	public void show() {

		elapsedTimeSec = 0;
		Game.getMusicManager().stopPlayingAll();

		// The batch and stage are created here rather than in the constructor, so each time a
		// screen is shown it draws into a fresh stage.
		batch = new SpriteBatch();
		stage = new Stage(new FitViewport(VIRTUAL_WIDTH,VIRTUAL_HEIGHT),batch);
		multiplexer = new InputMultiplexer();
	    //input processors are processed in the order they were added (FIFO)
	    multiplexer.addProcessor(stage); //process first the stage actors and then the screen listener
	    multiplexer.addProcessor(this);
		Gdx.input.setInputProcessor(multiplexer);

		Gdx.input.setCatchBackKey(true);

		stage.clear();
		// The message window system.
		achievementScreenGroup.clear();
		stage.addActor(achievementScreenGroup);
		// Clearing the global Timer cancels tasks scheduled by the previous screen, including its
		// clock tick.
		Timer.instance().clear();



		if (Game.getGame().debugMode) {
			Debug.clearAll();
		}
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		batch.dispose();
		stage.dispose();

	}

	protected TextButton createBuyPremiumButton(){
		// Clicking logs a "buy" event first, then starts the premium purchase.
		TextButton buyPremiumButton = styleMgr.createPrettyTextButton(GameStrings.getString("buy_premium"));
		buyPremiumButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Game.actionResolver.event("buy", "clicked");
				Game.actionResolver.buyPremium();
			}
		});

		return buyPremiumButton;
	}

	protected void setBackground(String textureName){
		Image bgTexture = game.getAssetsManager().getImage(textureName);
		bgTexture.setSize(getScreenWidth(), getScreenHeight());
		stage.addActor(bgTexture);
		// toBack puts the background behind every actor already on the stage.
		bgTexture.toBack();
	}

	public void fadeOutScreen(float time){
		Image blackScreen = game.getAssetsManager().getImage("blackscreen");
		blackScreen.toFront();
		// The black image is 2 units wider and taller than the virtual screen so no edge shows
		// through.
		blackScreen.setWidth(getScreenWidth()+2);
		blackScreen.setHeight(getScreenHeight()+2);
		// It starts fully transparent and fades to opaque over the given seconds, and it stays on
		// the stage afterwards.
		blackScreen.getColor().a = 0f;
		stage.addActor(blackScreen);
		blackScreen.addAction(Actions.fadeIn(time));
	}
	public void fadeInScreen(float time){
		Image blackScreen = game.getAssetsManager().getImage("blackscreen");
		blackScreen.toFront();
		blackScreen.setWidth(getScreenWidth()+2);
		blackScreen.setHeight(getScreenHeight()+2);
		stage.addActor(blackScreen);
		// Here it starts at the image's current alpha, fades to transparent, and is then removed
		// from the stage.
		blackScreen.addAction(Actions.sequence(Actions.fadeOut(time), Actions.removeActor()));
	}

	public Group createClockIndicator(){
		elapsedTimeSec = 0;
		// After 1 second, the task adds one to elapsedTimeSec every second; the label only changes
		// when updateClock is called.
		Timer.schedule(new Timer.Task() {

			@Override
			public void run() {
				elapsedTimeSec++;
			}
		}, 1, 1);

		Group clockGroup = new Group();

		Label timeTitle = new Label(GameStrings.getString("level.elapsed_time") + ": ", getSkin(), "price");
		timeTitle.setPosition(0, 0);
		Label clockLabel = new Label(getClockTime(), getSkin(), "price");
		// The time label sits 30 units right of the title, and the group's width adds that same
		// gap to the two label widths.
		clockLabel.setPosition(timeTitle.getPrefWidth() + 30,0);
		clockLabel.setName("clockLabel");
		clockLabel.setAlignment(Align.right);
		clockGroup.setSize(timeTitle.getPrefWidth() + clockLabel.getPrefWidth()+ 30, timeTitle.getPrefHeight());
		clockGroup.addActor(timeTitle);
		clockGroup.addActor(clockLabel);


		return clockGroup;
	}

	public static Group createCashIndicator(){
		Image moneyBox = Game.getGame().getAssetsManager().getImage("moneybox");
		Label cashLabel = new Label(Game.getGame().getGameState().getCash() + "", getSkin(), "price");
		cashLabel.setName("cashLabel");
		// The label takes no touches, so hits on it fall to the money box image beneath.
		cashLabel.setTouchable(Touchable.disabled);
		Group cashIndicator = new Group();
		cashIndicator.setName("cashIndicator");
		cashIndicator.setWidth(moneyBox.getWidth());
		cashIndicator.setHeight(moneyBox.getHeight());
		Table cashTable = new Table();
		cashTable.setSize(cashIndicator.getWidth(), cashIndicator.getHeight());
		// The cash text is right-aligned inside a table the size of the money box, 130 units in
		// from the right and 20 up from the bottom.
		cashTable.add(cashLabel).expandX().right().padBottom(20).padRight(130);
		cashIndicator.addActor(moneyBox);
		cashIndicator.addActor(cashTable);



		return cashIndicator;
	}

	public static void updateCash(){
		// The label is found by name on the current stage; if no cash indicator was added, nothing
		// happens.
		Label cashLabel = stage.getRoot().findActor("cashLabel");
		if(cashLabel!=null){
			cashLabel.setText(Game.getGame().getGameState().getCash() + "");
		}
	}
	public static void updateClock(){
		Label clockLabel = stage.getRoot().findActor("clockLabel");
		if(clockLabel!=null){
			clockLabel.setText(getClockTime());
		}
	}

	protected static String getClockTime(){

		return formatValueInTime(elapsedTimeSec);
	}
	protected static String formatValueInTime(int s){
		// For example 125 seconds gives "02:05"; past 99 minutes the minutes field just widens,
		// e.g. 6000 gives "100:00".
		return String.format("%02d:%02d", s/60,s%60);
	}

	public static Image createBackButton(ClickListener clickListener){
		Image backButton = Game.getAssetsManager().getImage("back");
		// The button sits in the bottom-right corner at 75% opacity, with its origin at its
		// bottom-right.
		backButton.setOrigin(backButton.getWidth(), 0);
		backButton.setPosition(getScreenWidth() - backButton.getWidth(),0);
		backButton.setColor(1, 1, 1, 0.75f);
		backButton.addListener(clickListener);
		return backButton;
	}
	public static Image createBackButton(Class screen){
		return createBackButton(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The click sound plays before the screen change.
				Game.getSoundManager().playSound(Game.getSoundManager().getButtonClickSound(), 0);
				Game.getGame().changeScreen(screen);
			}
		});
	}

	//MESSAGE SCREEN
	//===============



	/**
	 * Adds a MessageWindow to the stage.
	 * @param w The message window.
	 */
	public void addMessageWindow(Window w){
		achievementScreenGroup.addActor(w);
		// Bringing the group to the front keeps message windows above actors added later.
		achievementScreenGroup.toFront();
	}
	/**
	 * Adds a MessageWindow to the stage.
	 * @param w The message window.
	 */
	public void addMessageWindow(Table w){
		achievementScreenGroup.addActor(w);
		achievementScreenGroup.toFront();
	}

	public static void showHelperMessage(String msg, float y, Runnable onOk){

		Image helper = Game.getGame().getAssetsManager().getImage("helper");

		Table tutorialMsgTable = new Table();
		tutorialMsgTable.setBackground(getSkin().getDrawable("ocean-window"));
		// The helper image is fixed at 350 units square on the left of the window.
		tutorialMsgTable.add(helper).size(350).left().padLeft(20).padRight(20);

		Label text = new Label(Utils.fitText(msg,38), getSkin(), "main-text-yellow");
		text.setFontScale(1.5f);
		Table textPortion = new Table();
		textPortion.add(text).size(1200,300).left().top().expand();
		textPortion.row();

		final Table t = AbstractScreen.createNewTable();

		final TextButton okButton = styleMgr.createSmallTextButton(GameStrings.getString("ok"));
		okButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Touch is disabled at once so the button cannot be pressed again during the
				// one-second fade; onOk runs right away, not when the fade ends.
				t.setTouchable(Touchable.disabled);
				t.addAction(Actions.sequence(Actions.fadeOut(1), Actions.removeActor()));
				if(onOk!=null){
					onOk.run();
				}

			}
		});
		textPortion.add(okButton).size(250,110).right().bottom();

		tutorialMsgTable.add(textPortion).width(1250);




		// y is the distance from the bottom of the screen to the 1700x500 message window.
		t.add(tutorialMsgTable).height(500).width(1700).expand().bottom().padBottom(y).row();
		// The table starts invisible and fades in over one second.
		t.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(1)));

		stage.addActor(t);

	}



	public void disposeAtlasDependency(String dep) {
		game.getAssetsManager().unloadAtlas(dep);
		}
	public void disposeAllAtlas(){
		// atlasDependency is null unless a subclass sets it, and then nothing is unloaded.
		if(atlasDependency!=null){
			for(String s:atlasDependency)
			game.getAssetsManager().unloadAtlas(s);
		}
	}

}
