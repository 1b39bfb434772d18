/*
 * Weapon shop built on BaseShop. It shows a row of weapon groups, each with a price on a wooden
 * plank, and an info window with three level buttons, rows for level, price, attack and fire rate,
 * and a description. The selection is held in selectedItem and selectedItemLevelCurrent. It is
 * restored from the game state's last selected shop weapon and level, and written back whenever
 * the weapon or level changes. The buy button checks the viewed level, cash and upgradability
 * before buying and refreshing. The test button sends the chosen weapon at the viewed level to
 * TrainingScreen.
 */
package com.syvevik.picnicdefense.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameConfig;
import com.syvevik.picnicdefense.GameStrings;
import com.syvevik.picnicdefense.weapons.Weapon;

import java.util.Map;

import utils.Utils;

public class ShopScreen extends BaseShop {

	/**
	 * The zero-based weapon level shown in the info window; the code that sets it keeps it between
	 * 0 and 2.
	 */
	int selectedItemLevelCurrent;

	DiscreteBar attackBar;
	DiscreteBar speedBar;

	/**
	 * These styles are copied from the skin, and each button later gets its own further copy, so
	 * setting imageUp on one button's style never changes another button or the skin.
	 */
	final ImageButton.ImageButtonStyle selectedStyle;
	final ImageButton.ImageButtonStyle unselectedStyle;
	final ImageButton.ImageButtonStyle boughtStyle;

	/**
	 * Holds one button per weapon level, indexed by level. buildItemInfoWindow adds and listens on
	 * entries 0 to 2, so the array must be filled before that method runs.
	 */
	final ImageButton itemIconList[] = new ImageButton[GameConfig.MAX_WEAPON_LEVEL];

	final TextButton testWeaponBtn;

	final Label itemLevel;
	final Label itemPrice;
	final Label itemDescription;

	public ShopScreen(Game game) {
		super(game, Game.getGame().gConfig.items, GameConfig.Item.class);

		selectedStyle = new ImageButton.ImageButtonStyle(getSkin().get("table-selected", ImageButton.ImageButtonStyle.class));
		unselectedStyle = new ImageButton.ImageButtonStyle(getSkin().get("default", ImageButton.ImageButtonStyle.class));
		boughtStyle = new ImageButton.ImageButtonStyle(getSkin().get("green-window", ImageButton.ImageButtonStyle.class));
		testWeaponBtn = styleMgr.createSmallTextButton(GameStrings.getString("shop.test"));
		itemLevel = new Label("", getSkin(), "main-text");
		itemPrice = new Label("", getSkin(), "main-text");
		itemDescription = new Label("", getSkin(), "main-text");

		// "hand" is the selection until show() restores a saved weapon.
		selectedItem = "hand";
		itemLevel.setFontScale(1.4f);
		itemPrice.setFontScale(1.4f);
		itemDescription.setFontScale(1.4f);

	}

	@Override
	public void show() {
		super.show();

		Game.actionResolver.event("screen", "shop");

		// Starts at level 0 unless a saved selection replaces it below.
		selectedItemLevelCurrent = 0;

		// set item icons 
		for (int i = 0; i < GameConfig.MAX_WEAPON_LEVEL; i++) {
			itemIconList[i] = new ImageButton(getSkin());
		}

		// get the last weapon index selected last time on shop
		if (!Game.getGame().getGameState().lastShopSelectedWeapon.contentEquals("")) {
			selectedItem = Game.getGame().getGameState().lastShopSelectedWeapon;
			selectedItemLevelCurrent = Game.getGame().getGameState().lastShopSelectedWeaponLevel;
		}

		// The stage is emptied so repeated visits do not stack actors. The achievement group is
		// re-added first so it sits beneath the shop layout.
		stage.clear();
		stage.addActor(achievementScreenGroup);

		setIconSize(290);
		setShopTitle(GameStrings.getString("shop.shop"));
		buildShopLayout();
		setBuyBtnListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// The checks run in order: an empty selection, a viewed level above the owned
				// level (an earlier level is not bought yet), a viewed level below it (already
				// bought), too little cash, and finally canUpgrade. For example, owning level 1
				// and viewing index 1 reaches the cash check.
				if (!selectedItem.equals("")) {
					if (selectedItemLevelCurrent > Game.getGame().getGameState().getWeaponLevel(selectedItem)) {
						balloonMessage(GameStrings.getString("shop.msg.buyneeditembefore"));
					} else if (selectedItemLevelCurrent < Game.getGame().getGameState().getWeaponLevel(selectedItem)) {
						balloonMessage(GameStrings.getString("shop.msg.buyalreadybought"));
					} else if (Game.getGame().getGameState().getCash() >= Game.getGame().gConfig.getPrice(selectedItem, itemClass)) {
						if(Game.getGame().getGameState().canUpgrade(selectedItem, itemClass))
						{
							Game.getSoundManager().playSound(Game.getSoundManager().getBuyItemSound(),0f);
							
							// Moves the view to the next level index after buying, clamped at 2,
							// so buying the last level keeps index 2.
							selectedItemLevelCurrent = Utils.clamp(selectedItemLevelCurrent + 1, 0, 2).intValue();
	
							Game.getGame().getGameState().buyItem(selectedItem, itemClass);
							refreshScreen();
	
							balloonMessage(Game.rand.nextInt(2) == 0 ? GameStrings.getString("shop.msg.bought1") : GameStrings.getString("shop.msg.bought2"));
	
							// check for achievement 
							Game.getGame().getGameState().checkAchievements(GameConfig.Achievement.Type.SHOP);
							
							// Returning here skips the fail sound below, which every rejection
							// path reaches.
							return;
						}
						else{
							balloonMessage(GameStrings.getString("shop.msg.buyboughtitem"));
						}
					} else {
							balloonMessage(GameStrings.getString("shop.msg.nomoney"));
					}
				} else {
					balloonMessage(GameStrings.getString("shop.msg.noitem"));
				}
				
				Game.getSoundManager().playSound(Game.getSoundManager().getFailBuyItemSound(),0f);
			}
		});

		// check for achievement 
		Game.getGame().getGameState().shopEnter++;
		Game.getGame().getGameState().checkAchievements(GameConfig.Achievement.Type.SHOP);


		// check help message 
		if (!Game.getGame().getGameState().everBeenInWeaponsShop) {
			Game.getGame().getGameState().everBeenInWeaponsShop = true;
			showHelperMessage(GameStrings.getString("shop.weapon_help"), getScreenCenterY(), null);
		}
		
		
		// The arrows are added last so they draw above the rest of the stage.
		stage.addActor(arrowsForeground);
	}

	@Override
	public void addButtonsInWindow(Window infoWindow) {

		testWeaponBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				
				if (eyesAnim != null)
					eyesAnim.remove();

				Game.getSoundManager().playSound(Game.getSoundManager().getButtonClickSound(), 0f);

				// set the weapon to use in training 
				Game.getGame().getGameState().trainingWeapon = selectedItem;
				Game.getGame().getGameState().getTrainingWeapon().setTraining(true);
				Game.getGame().getGameState().getTrainingWeapon().setTrainingLevel(selectedItemLevelCurrent);

				game.changeScreen(TrainingScreen.class);
			}
		});

		infoWindow.add(testWeaponBtn).width(350).height(100).left().padLeft(-150).bottom().padTop(10);

	}

	@Override
	Window buildItemInfoWindow() {

		// Attack is shown on a bar built with 30 and fire rate on one built with 1.5; the
		// fire-rate bar's maximum is used again in refreshDisplayInfoWindow.
		attackBar = new DiscreteBar(30f, 0f);
		speedBar = new DiscreteBar(1.5f, 0f);

		Window infoAttr = new Window("", getSkin(), "table-window");

		infoAttr.clear();
		infoAttr.setSkin(getSkin());

		Table infoAttrTable = new Table();
		final int lineHeight = 110;

		Label levelLabel = new Label(GameStrings.getString("shop.level") + ":", getSkin(), "main-text");
		levelLabel.setFontScale(1.5f);
		infoAttrTable.add(levelLabel).top().left().padTop(8).height(lineHeight);

		infoAttrTable.add(itemLevel).expandX().right().top().padRight(20).padTop(8).height(lineHeight);

		infoAttrTable.row();

		Label priceLabel = new Label(GameStrings.getString("shop.price") + ":", getSkin(), "main-text");
		priceLabel.setFontScale(1.5f);
		infoAttrTable.add(priceLabel).padTop(-15).top().left().height(lineHeight);
		infoAttrTable.add(itemPrice).padTop(-15).right().padRight(20).expandX().height(lineHeight);
		infoAttrTable.row();

		Label attackLabel = new Label(GameStrings.getString("shop.attack") + ":", getSkin(), "main-text");
		attackLabel.setFontScale(1.5f);
		infoAttrTable.add(attackLabel).padTop(-15).top().left().height(lineHeight);
		infoAttrTable.add(attackBar).padTop(-15).right().padRight(20).expandX().height(lineHeight);
		infoAttrTable.row();

		Label speedLabel = new Label(GameStrings.getString("shop.firerate") + ":", getSkin(), "main-text");
		speedLabel.setFontScale(1.5f);
		infoAttrTable.add(speedLabel).padTop(-15).top().left().height(lineHeight);
		infoAttrTable.add(speedBar).padTop(-15).right().padRight(20).expandX().height(lineHeight);
		infoAttrTable.row();

		infoAttrTable.add(itemDescription).colspan(2).expand().top().left();

		Window infoItem = new Window("", getSkin(), "ocean-window");
		// childrenOnly lets the level buttons and scroll pane get touches while the window's own
		// area does not.
		infoItem.setTouchable(Touchable.childrenOnly);
		infoItem.setFillParent(true);

		infoItem.clear();
		infoItem.setSkin(getSkin());

		// Places exactly three level buttons, so only levels 0 to 2 can be picked here.
		infoItem.add(itemIconList[0]).padLeft(10).width(250).height(250);
		infoItem.add(itemIconList[1]).width(250).height(250);
		infoItem.add(itemIconList[2]).padRight(10).width(250).height(250);
		infoItem.row();

		ScrollPane scrollPane = new ScrollPane(null);
		scrollPane.setWidget(infoAttrTable);
		// Only vertical scrolling stays enabled, for long descriptions.
		scrollPane.setScrollingDisabled(true, false);

		infoAttr.add(scrollPane).size(900, 255).padLeft(10);

		infoItem.add(infoAttr).expand().colspan(3).size(950, 270).padBottom(10);

		// Each button's listener carries its own level index.
		itemIconList[0].addListener(new ItemClick(0));
		itemIconList[1].addListener(new ItemClick(1));
		itemIconList[2].addListener(new ItemClick(2));

		return infoItem;
	}

	// the item was selected from the shop
	@Override
	protected void onItemSelected() {
		// The owned level is clamped to 0..2. An item owned at level 1 therefore opens on index 1,
		// the next level to buy, while one owned at level 3 shows index 2.
		selectedItemLevelCurrent = Utils.clamp(Game.getGame().getGameState().getItemLevel(selectedItem, itemClass), 0, 2).intValue();
		Game.getGame().getGameState().lastShopSelectedWeapon = selectedItem;
		Game.getGame().getGameState().lastShopSelectedWeaponLevel = selectedItemLevelCurrent;
	}
	

	@Override
	protected void refreshScreen() {
		// Group names are item keys (set in buildItemsGroup), so each plank icon can be switched
		// to the drawable for the level now owned.
		for (Group g : itemGroups) {
			int lvl = Game.getGame().getGameState().getItemLevel(g.getName(), itemClass);
			Weapon w = Game.getGame().gConfig.weaponsList.get(g.getName());
	
			((Image) g.findActor("icon")).setDrawable(w.getWeaponIcon(lvl).getWeaponDrawable());
		}
			
		super.refreshScreen();
		
	}
	
	@Override
	Group buildItemsGroup(Map.Entry<String, GameConfig.Item> itemEntry) {

		Image icon = new Image(itemEntry.getValue().weapon.getWeaponIcon().getWeaponDrawable());

		icon.setTouchable(Touchable.disabled);
		icon.setName("icon");
		icon.setSize(iconSize, iconSize);

		// Weapons that have not been bought yet are drawn dark grey.
		if (Game.getGame().getGameState().getWeaponLevel(itemEntry.getKey()) == 0) {
			icon.setColor(new Color(Color.DARK_GRAY));
		}

		String priceText;

		// Shows the price while the weapon can still be upgraded, otherwise the bought text.
		if (Game.getGame().getGameState().canUpgradeWeapon(itemEntry.getKey())) {
			priceText = "$" + Game.getGame().gConfig.getItemPrice(itemEntry.getKey());
		} else {
			priceText = GameStrings.getString("shop.bought");
		}

		// price shown on a wooden plank under the icon
		final Group priceGroup = new Group();
		// The negative offset hangs the price plank below and slightly left of the icon.
		priceGroup.setPosition(-30, -130);
		final Image woodenPlank = Game.getAssetsManager().getImage("woodenPlank");
		woodenPlank.setSize(woodenPlank.getWidth() * 1.3f, woodenPlank.getHeight() * 1.3f);
		Table priceTable = new Table();
		priceTable.setSize(woodenPlank.getWidth(), woodenPlank.getHeight());

		Label iconPrice = new Label(priceText, getSkin(), "price2");
		iconPrice.setFontScale(1.5f);
		iconPrice.setTouchable(Touchable.disabled);
		iconPrice.setName("cash");
		priceTable.add(iconPrice).expand().center();

		priceGroup.addActor(woodenPlank);
		priceGroup.addActor(priceTable);

		final Group iconGroup = new Group();
		iconGroup.setName(itemEntry.getKey());
		iconGroup.addActor(icon);
		iconGroup.addActor(priceGroup);

		iconGroup.setSize(icon.getWidth(), icon.getHeight());
		iconGroup.setOrigin(iconGroup.getWidth() * 0.5f, iconGroup.getHeight() * 0.5f);

		// The selected group starts at finalScale and every other group at initialScale.
		if (iconGroup.getName().equals(selectedItem))
			iconGroup.setScale(finalScale);
		else
			iconGroup.setScale(initialScale);

		return iconGroup;

	}

	@Override
	void refreshDisplayInfoWindow() {

		if (!selectedItem.equals("")) {
			GameConfig.Item item = Game.getGame().gConfig.items.get(selectedItem);
			// The description level is clamped to the item's own level count, so an item with
			// fewer levels never asks for a missing one.
			itemDescription.setText(item.getDescriptionOfLevel(MathUtils.clamp(selectedItemLevelCurrent, 0, item.getMaxLevel() - 1), 30));
			// Levels are zero-based internally but shown from 1.
			itemLevel.setText("" + (selectedItemLevelCurrent + 1));
			// Prices are indexed by level, so index 2 shows the price of the third level.
			itemPrice.setText("$" + item.prices[selectedItemLevelCurrent]);
			attackBar.setValue(item.weapon.getMaxWeaponDamage(selectedItemLevelCurrent));
			// Shows the bar's maximum minus the base fire rate, so a lower rate value gives a
			// fuller bar. With a maximum of 1.5 and a rate of 0.5, the bar shows 1.0.
			speedBar.setValue(speedBar.getMax() - item.weapon.getBaseFireRate(selectedItemLevelCurrent));

			for (int i = 0; i < GameConfig.MAX_WEAPON_LEVEL; i++) {
				Image icon = item.weapon.getWeaponIcon(i).getWeaponImg();

				// The viewed level takes the selected style even when it is already bought. Lower
				// owned levels take the bought style, and the rest take the plain one.
				if (i == selectedItemLevelCurrent)
					itemIconList[i].setStyle(new ImageButton.ImageButtonStyle(selectedStyle));
				else if (i < Game.getGame().getGameState().getWeaponLevel(selectedItem))
					itemIconList[i].setStyle(new ImageButton.ImageButtonStyle(boughtStyle));
				else
					itemIconList[i].setStyle(new ImageButton.ImageButtonStyle(unselectedStyle));
				// imageUp is set after setStyle, on the fresh copy, so each button shows its own
				// level's icon.
				itemIconList[i].getStyle().imageUp = icon.getDrawable();
			}

		}

	}

	@Override
	protected void buildArrows() {
		super.buildArrows();
		// The up-arrow image is turned 180 degrees about its centre to serve as a down arrow.
		Image downArrow = Game.getAssetsManager().getImage("up-arrow");
		downArrow.setOrigin(downArrow.getWidth() * 0.5f, downArrow.getHeight() * 0.5f);
		downArrow.setPosition(1302, 102);
		downArrow.setRotation(-180f);
		arrowsForeground.addActor(downArrow);

	}

	/**
	 * Switches the viewed level without buying anything. It saves the level to the game state and
	 * refreshes only the info window.
	 */
	class ItemClick extends ClickListener {
		final int selection;

		public ItemClick(int selectionIndex) {
			selection = selectionIndex;
		}

		@Override
		public void clicked(InputEvent event, float x, float y) {
			Game.getSoundManager().playSound(Game.getSoundManager().getChangeLevelShopSound(), 0f);

			selectedItemLevelCurrent = selection;

			Game.getGame().getGameState().lastShopSelectedWeaponLevel = selectedItemLevelCurrent;

			refreshDisplayInfoWindow();

		}
	}

	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Keys.BACK) {
			// BACK leaves the shop for level selection.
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

		// The screen is cleared to black every frame, but the stage updates and draws only after
		// the game has loaded.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		if (Game.isGameLoaded()) {

			// The eyes animation is raised to the front each frame so later actors do not cover
			// it.
			if (eyesAnim != null)
				eyesAnim.toFront();

			stage.act(delta);
			stage.draw();
			
		}
	}

	@Override
	public void dispose() {
		super.dispose();
	}

}
