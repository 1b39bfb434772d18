/*
 * Builds the options menu on a scene2d stage. The menu has a title, framed rows for language,
 * music and sound, and a reset-progress button. It also adds a premium button when ads are shown,
 * an about icon in the corner and a back button. Music and sound checkboxes take effect as soon as
 * they are clicked. The language and both toggles are written to the "picnic" preferences only
 * when leaving through the back button or the BACK key, and the strings are reloaded at that
 * point. show() must run before leaving, because backToMainScreen reads the widgets that show()
 * creates.
 */
package com.syvevik.picnicdefense.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameStrings;

public class OptionsScreen extends AbstractScreen {

	private CheckBox musicOnOff;
	private CheckBox soundOnOff;
	private SelectBox languageSelectBox;
	private Table mainTable;
	private Preferences preferences;

	/**
	 * langCodes and langNames are parallel arrays: select-box index i stands for langCodes[i], so
	 * the default entry at index 0 stores an empty code. A new language needs an entry in both
	 * arrays at the same position.
	 */
	final String[] langCodes = { "", "en", "pt_BR" };
	/**
	 * The names are looked up when the screen object is constructed, so they appear in whatever
	 * language was loaded at that moment.
	 */
	final String[] langNames = { GameStrings.getString("options.lang.default"),
			GameStrings.getString("options.lang.english"), GameStrings.getString("options.lang.portuguese") };

	public OptionsScreen(Game game) {
		super(game);
		atlasDependency = new String[] { "options-atlas/pages-info.atlas", "menu-atlas/pages-info.atlas" };
	}

	@Override
	public void show() {
		super.show();

		Game.actionResolver.event("screen", "options");

		Game.getMusicManager().fadeInSong(Game.getMusicManager().getGeneralMusic(), 5f);

		Game.actionResolver.hideBanner();
		setBackground("woodtext");

		// The checkbox and select-box builders read their starting values from this field, so it
		// must be set before the addSubMenu calls below.
		preferences = Gdx.app.getPreferences("picnic");

		mainTable = createNewTable();
		stage.addActor(mainTable);

		addTitle();

		addSubMenu(GameStrings.getString("options.language"), createLanguageSelectBox());
		addSubMenu(GameStrings.getString("options.music"), createMusicCheckbox());
		addSubMenu(GameStrings.getString("options.sound"), createSoundCheckbox());

		// An empty cell that expands across both columns pushes the button row down to the bottom
		// of the table.
		mainTable.add().expand().colspan(2);
		mainTable.row();

		// With only the reset button, the cell is centred. When the premium button joins it, the
		// reset cell is aligned right so the two buttons meet in the middle.
		Cell resetButtonCell = mainTable.add(createResetButton()).expandX().padBottom(40).width(500).height(160)
				.center();

		if (Game.actionResolver.showAds()) {
			mainTable.add(createBuyPremiumButton()).expandX().padBottom(40).padLeft(40).width(500).height(160).left();
			resetButtonCell.right();
		}
		// about button

		addAboutMenu();

		// Leaving through this button saves the options before returning to the main menu.
		stage.addActor(createBackButton(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Game.getSoundManager().playSound(Game.getSoundManager().getButtonClickSound(), 0f);
				backToMainScreen();
			}
		}));
	}

	private void addAboutMenu() {
		final Image icon = Game.getAssetsManager().getImage("about");
		icon.setPosition(10, 10);

		icon.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				Game.actionResolver.showTextDialog(GameStrings.getString("options.about.title"),
						GameStrings.getString("options.about.text"), GameStrings.getString("ok"));
			}
		});

		stage.addActor(icon);
	}

	/**
	 * Each option becomes a grey 1000x200 box holding a label and its control. uniform() keeps all
	 * the rows the same size, and colspan(2) matches the two columns used by the bottom button
	 * row.
	 */
	private void addSubMenu(String text, Actor control) {
		final Table box = new Table(getSkin());
		box.setBackground(getSkin().getDrawable("rectangle-grey"));

		box.add(new Label(text, getSkin(), "subtitle")).padLeft(20).padBottom(30f);
		// The cell takes the control's own size, for example 400x120 for the language select box.
		box.add(control).expandX().right().size(control.getWidth(), control.getHeight());

		mainTable.add(box).top().size(1000, 200).spaceTop(30f).uniform().colspan(2);
		mainTable.row();
	}

	private void addTitle() {
		mainTable.add(new Label(GameStrings.getString("mainmenu.options"), getSkin(), "presentation")).top().colspan(2);
		mainTable.row();

		mainTable.add(Game.getAssetsManager().getImage("horizontal-line")).top().height(15).colspan(2);
		mainTable.row();
	}

	/**
	 * The volume-on and volume-off images serve as the check graphic, with empty text, so only the
	 * icon shows.
	 */
	private CheckBox createCheckBox(boolean value) {
		CheckBox.CheckBoxStyle cbStyle = new CheckBox.CheckBoxStyle();
		cbStyle.font = getSkin().get("main-text-font", BitmapFont.class);
		cbStyle.checkboxOn = Game.getAssetsManager().getTextureRegionDrawable("volume-on");
		cbStyle.checkboxOff = Game.getAssetsManager().getTextureRegionDrawable("volume-off");
		CheckBox cb = new CheckBox("", cbStyle);

		cb.setChecked(value);

		return cb;
	}

	private CheckBox createSoundCheckbox() {
		// Defaults to true when no "sound" value has been stored yet.
		soundOnOff = createCheckBox(preferences.getBoolean("sound", true));

		soundOnOff.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Applies the change immediately; the preference itself is stored only in
				// backToMainScreen.
				Game.getSoundManager().turnSoundOnOff(soundOnOff.isChecked());
			}
		});

		return soundOnOff;
	}

	private CheckBox createMusicCheckbox() {
		musicOnOff = createCheckBox(preferences.getBoolean("music", true));

		musicOnOff.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				Game.getMusicManager().turnMusicOnOff(musicOnOff.isChecked());
			}
		});

		return musicOnOff;
	}

	private TextButton createResetButton() {

		TextButton resetSaveButton = styleMgr.createSmallTextButton(GameStrings.getString("options.scratch"));
		resetSaveButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Nothing is reset until the player confirms; only the yes action runs resetSave,
				// and cancel is given no action.
				Game.actionResolver.confirmDialog(GameStrings.getString("options.confirmtitle"),
						GameStrings.getString("options.confirmscratch"), GameStrings.getString("yes"),
						GameStrings.getString("cancel"), new Runnable() {
							@Override
							public void run() {
								resetSave();
							}
						}, null);
			}
		});

		return resetSaveButton;
	}

	private SelectBox createLanguageSelectBox() {

		languageSelectBox = new SelectBox(Game.getSkin());
		languageSelectBox.setSize(400.0f, 120f);
		languageSelectBox.setName("langbox");
		languageSelectBox.setItems(langNames);

		// A stored empty code matches index 0. A code that matches none of langCodes sets no index
		// here.
		final String selLang = preferences.getString("lang", "");

		for (int i = 0; i < langCodes.length; i++) {
			if (selLang.equals(langCodes[i])) {
				languageSelectBox.setSelectedIndex(i);
			}
		}

		return languageSelectBox;
	}

	private void resetSave() {
		// Goes straight to the main menu without passing through backToMainScreen, so option
		// changes made on this screen are not saved on this path.
		Game.resetState();
		game.changeScreen(MainMenuScreen.class);
	}

	private void backToMainScreen() {
		// Turns the selected list position back into its language code through the parallel
		// arrays.
		String selectedLanguageCode = langCodes[languageSelectBox.getSelectedIndex()];

		final Preferences preferences = Gdx.app.getPreferences("picnic");
		preferences.putString("lang", selectedLanguageCode);
		preferences.putBoolean("music", musicOnOff.isChecked());
		preferences.putBoolean("sound", soundOnOff.isChecked());

		// flush() writes the three values to storage; without it they may be lost.
		preferences.flush();

		// The strings are reloaded before the screen changes, so the main menu is built in the
		// newly chosen language.
		GameStrings.loadLang(selectedLanguageCode);
		game.changeScreen(MainMenuScreen.class);
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
	}

	@Override
	public boolean keyDown(int keyCode) {
		if (keyCode == Input.Keys.BACK) {
			backToMainScreen();
		}
		// Returns false even after handling BACK.
		return false;
	}

	@Override
	public void dispose() {
		super.dispose();
	}

}
