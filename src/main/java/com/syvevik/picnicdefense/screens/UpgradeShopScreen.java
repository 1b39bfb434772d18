/*
 * Builds the upgrade shop screen. It shows the base shop's row of upgrade icons, a strip of level
 * buttons for the selected upgrade, and an info panel with energy cost, price and description.
 * show() rebuilds the stage from scratch each time, creates the level buttons and wires the buy
 * button. Choosing an item resets the viewed level to the owned level, while clicking a level
 * button only changes selectedItemLevel and redraws the panel. The buttons, labels, styles and the
 * panel cell are fields shared by every rebuild and refresh.
 */
package com.syvevik.picnicdefense.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameConfig;
import com.syvevik.picnicdefense.GameStrings;

import java.util.Map;

import utils.Utils;

public class UpgradeShopScreen extends BaseShop {

	/**
	 * Row holding the level buttons of the selected upgrade; it is recreated in show() and
	 * refilled whenever the selected item changes.
	 */
	Table items;

	/**
	 * Cell of the attribute panel inside the info window, kept so refreshDisplayInfoWindow can set
	 * its colspan to the current item's level count.
	 */
	Cell cell;

	// selected level of the item to display
	int selectedItemLevel;

	/**
	 * Template styles copied from the skin; each refresh copies them again per button, so setting
	 * imageUp on one button never alters these templates or the skin's entries.
	 */
	final ImageButton.ImageButtonStyle selectedStyle = new ImageButton.ImageButtonStyle(getSkin().get("table-selected", ImageButton.ImageButtonStyle.class));
	final ImageButton.ImageButtonStyle unselectedStyle = new ImageButton.ImageButtonStyle(getSkin().get("default", ImageButton.ImageButtonStyle.class));
	final Label energyCost = new Label("", getSkin(),"main-text");
	final Label itemDescription = new Label("", getSkin(),"main-text");
	final Label itemPrice = new Label("", getSkin(),"main-text");

	// Display the progression of the item
	int maxNumberOfUpgrades;
	/**
	 * One slot per possible level, sized to the largest max of any upgrade, so items with fewer
	 * levels use only the first max slots.
	 */
	final ImageButton[] itemIconList;

	public UpgradeShopScreen(final Game game) {
		// The upgrades map and UpgradeItem class go to the base shop; itemClass is then used for
		// every price, level and item lookup here.
		super(game, Game.getGame().gConfig.upgrades, GameConfig.UpgradeItem.class);
		selectedItem = "clock";

		// Set fontscale labels
		energyCost.setFontScale(1.4f);
		itemDescription.setFontScale(1.4f);
		itemPrice.setFontScale(1.4f);

		maxNumberOfUpgrades = 0;
		// For example, upgrades with max 3 and 5 give five slots; entries that are not UpgradeItem
		// are skipped, and with none the array is empty.
		for(GameConfig.Item item : Game.getGame().gConfig.upgrades.values())
			if(item instanceof GameConfig.UpgradeItem) {
				maxNumberOfUpgrades = Math.max(maxNumberOfUpgrades, ((GameConfig.UpgradeItem) item).max);
			}
		itemIconList = new ImageButton[maxNumberOfUpgrades];
	}

	/*****************************
	 ********* BUILD SHOP ********
	 ****************************/

    @Override
	public void show() {
		super.show();
		// Clear stage so the screen is re-built from scratch
		stage.clear();
		stage.addActor(achievementScreenGroup);

		items = new Table();

		// Buttons are rebuilt on each show() together with their listeners, and each listener
		// captures the level index it selects.
		for(int i=0; i<maxNumberOfUpgrades; ++i) {
			itemIconList[i] = new ImageButton(getSkin());
			itemIconList[i].addListener(new ItemClick(i));
		}

		setIconSize(280);
		setShopTitle(GameStrings.getString("shop.upgradeshop"));
		buildShopLayout();
		buildItemsList(selectedItem);

		// The checks run in order. With owned level 2, viewing level 3 asks for the earlier level
		// first and viewing level 1 says it is already bought. Only viewing level 2 reaches the
		// cash check and then canUpgrade.
		setBuyBtnListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (selectedItem.equals("")) {
					balloonMessage(GameStrings.getString("shop.msg.noitem"));
				} else if(selectedItemLevel > Game.getGame().getGameState().getUpgradeLevel(selectedItem)) {
					balloonMessage(GameStrings.getString("shop.msg.buyneeditembefore"));
				} else if(selectedItemLevel < Game.getGame().getGameState().getUpgradeLevel(selectedItem)) {
					balloonMessage(GameStrings.getString("shop.msg.buyalreadybought"));
				} else if (!(Game.getGame().getGameState().getCash() >= Game.getGame().gConfig.getPrice(selectedItem, itemClass))) {
					balloonMessage(GameStrings.getString("shop.msg.nomoney"));
				} else if (Game.getGame().getGameState().canUpgrade(selectedItem, itemClass)) {
					Game.getSoundManager().playSound(Game.getSoundManager().getBuyItemSound(),0f);

					GameConfig.UpgradeItem item =(GameConfig.UpgradeItem) Game.getGame().gConfig.getItemByType(selectedItem, itemClass);
					// Moves the view to the next level but stops at the last one: with max 3 and
					// level 2, clamp(3, 0, 2) keeps it at 2.
					selectedItemLevel = Utils.clamp(selectedItemLevel+1, 0, item.max-1).intValue();

					// The viewed level is advanced before the purchase and the refresh, so the
					// redrawn panel already shows the following level.
					Game.getGame().getGameState().buyItem(selectedItem, itemClass);
					refreshScreen();

					// Display a message to the player
					balloonMessage(game.rand.nextInt(2) == 0 ? GameStrings.getString("shop.msg.bought1") :
							GameStrings.getString("shop.msg.bought2"));

					//Check achievement that depend on the shop
					Game.getGame().getGameState().checkAchievements(GameConfig.Achievement.Type.SHOP);

					// Returning here skips the failure sound that every other branch reaches
					// below.
					return;
				} else {
					balloonMessage(GameStrings.getString("shop.msg.buyboughtitem"));
				}
				Game.getSoundManager().playSound(Game.getSoundManager().getFailBuyItemSound(),0f);
			}
		});

		// If player has never been in the shop Upgrades, show helper message
 		if (!Game.getGame().getGameState().everBeenInUpgradesShop) {
			// The flag is set before the message is shown, so the helper appears only on the first
			// visit.
			Game.getGame().getGameState().everBeenInUpgradesShop = true;
			showHelperMessage(GameStrings.getString("shop.upgrade_help"), getScreenCenterY(),null);
		}

		// Arrows need to be on top of everything
		stage.addActor(arrowsForeground);
	}

	@Override
	protected void onItemSelected() {
		final GameConfig.UpgradeItem item =(GameConfig.UpgradeItem) Game.getGame().gConfig.getItemByType(selectedItem, itemClass);
		// Starts the panel on the level the player owns, kept within 0..item.max-1.
		selectedItemLevel = Utils.clamp(Game.getGame().getGameState().getItemLevel(selectedItem, itemClass), 0, item.max-1).intValue();
		// Rebuilds the level row, because upgrades can have different numbers of levels.
		buildItemsList(item);
	}

	protected void buildItemsList(final String itemName) {
		GameConfig.UpgradeItem item =(GameConfig.UpgradeItem) Game.getGame().gConfig.getItemByType(itemName, itemClass);
		buildItemsList(item);
	}

	/**
	 * Adds only the first item.max buttons; the constructor sized the array to the largest max, so
	 * the index stays in range.
	 */
	protected void buildItemsList(final GameConfig.UpgradeItem item ) {
		// Clearing first removes the previous item's buttons before the new ones are added.
		items.clear();

		items.row();
		for(int i = 0; i<item.max; i++) {
			items.add(itemIconList[i]).expand().size(230).top();
		}
	}

	// Create item window
	@Override
	Window buildItemInfoWindow() {
		// Inner panel for the attributes; it is placed below the level row inside the full-screen
		// window built further down.
		Window infoAttr = new Window("", getSkin(), "table-window");
		infoAttr.clear();
		infoAttr.setSkin(getSkin());

		// | energy cost  value |
		// | price        value |
		// | description        |
		Table infoAttrTable = new Table();
		final int lineHeight = 110;

		Label energyCostLabel = new Label(GameStrings.getString("shop.energycost"),getSkin(),"main-text");
		energyCostLabel.setFontScale(1.4f);
		// The later height(lineHeight) replaces the earlier height(80), so each attribute row is
		// 110 tall.
		infoAttrTable.add(energyCostLabel).padLeft(7).expandX().top().left().height(80).padTop(-15).height(lineHeight);
		infoAttrTable.add(energyCost).expandX().right().padRight(20).top().height(80).padTop(-15).height(lineHeight);
		infoAttrTable.row();

		Label priceLabel = new Label(GameStrings.getString("shop.price"),getSkin(), "main-text");
		priceLabel.setFontScale(1.4f);

		infoAttrTable.add(priceLabel).padLeft(7).expandX().top().left().height(80).padTop(-15).height(lineHeight);
		infoAttrTable.add(itemPrice).expandX().right().padRight(20).top().height(80).padTop(-15).height(lineHeight);
		infoAttrTable.row();
		infoAttrTable.add(itemDescription).expand().top().left().padLeft(7);

		ScrollPane scrollPane = new ScrollPane(null);
		scrollPane.setWidget(infoAttrTable);
		// Only vertical scrolling is allowed, so a long description scrolls inside the fixed
		// 900x255 area.
		scrollPane.setScrollingDisabled(true, false);
		infoAttr.add(scrollPane).size(900, 255).padLeft(10);

		Window infoItem = new Window("", getSkin(), "ocean-window");
		infoItem.setFillParent(true);
		// The window fills the screen, and childrenOnly lets touches outside its children pass
		// through to other actors.
		infoItem.setTouchable(Touchable.childrenOnly);
		infoItem.clear();
		infoItem.setSkin(getSkin());

		infoItem.add(items).expandX().fillX();
		infoItem.row();
		// The colspan starts at the largest level count; refreshDisplayInfoWindow narrows it to
		// the selected item's max.
		cell = infoItem.add(infoAttr).expand().colspan(itemIconList.length).size(1000, 285);

		return infoItem;
	}

	@Override
	Group buildItemsGroup(Map.Entry<String, GameConfig.Item> itemEntry) {
		// Display icon
		final Image icon = Game.getAssetsManager().getImage(itemEntry.getValue().name);
		icon.setTouchable(Touchable.disabled);
		icon.setName("icon");
		icon.setSize(iconSize, iconSize);

		// Gray scale the image if this item hasn't been bought
		if(Game.getGame().getGameState().getUpgradeLevel(itemEntry.getKey()) == 0) {
			icon.setColor(new Color(Color.DARK_GRAY));
		}

		// Display price
		final String priceText;
		// When canUpgrade is false, the plank shows the "bought" string instead of a price.
		if (Game.getGame().getGameState().canUpgrade(itemEntry.getKey())) {
			priceText = "$" + Game.getGame().gConfig.getUpgradePrice(itemEntry.getKey());
		} else {
			priceText = GameStrings.getString("shop.bought");
		}
		Group priceGroup = new Group();
		priceGroup.setPosition(-30,-130);

		Image woodenPlank = Game.getAssetsManager().getImage("woodenPlank");
		woodenPlank.setSize(woodenPlank.getWidth()*1.3f, woodenPlank.getHeight()*1.3f);
		Table priceTable = new Table();
		priceTable.setSize(woodenPlank.getWidth(), woodenPlank.getHeight());

		final Label iconPrice = new Label(priceText,getSkin(),"price2");
		iconPrice.setFontScale(1.5f);
		iconPrice.setTouchable(Touchable.disabled);
		iconPrice.setName("cash");
		priceTable.add(iconPrice).expand().center();
		priceGroup.addActor(woodenPlank);
		priceGroup.addActor(priceTable);

		// Create group that contains the icon
		final Group iconGroup = new Group();
		iconGroup.setName(itemEntry.getKey());
		iconGroup.addActor(icon);
		iconGroup.addActor(priceGroup);
		iconGroup.setSize(icon.getWidth(), icon.getHeight());
		iconGroup.setOrigin(iconGroup.getWidth() * 0.5f, iconGroup.getHeight() * 0.5f);

		// Highlight selected item
		if (iconGroup.getName().equals(selectedItem)) {
			iconGroup.setScale(finalScale);
		} else {
			iconGroup.setScale(initialScale);
		}

		return iconGroup;
	}

	@Override
	void refreshDisplayInfoWindow() {
		// With no selection the panel keeps whatever it showed before.
		if(selectedItem.equals("")) {
			return;
		}

		GameConfig.UpgradeItem item = (GameConfig.UpgradeItem)Game.getGame().gConfig.getItemByType(selectedItem, GameConfig.UpgradeItem.class);
		// The price indexes prices directly by selectedItemLevel, which is kept within 0..max-1 by
		// onItemSelected, the buy clamp and the set of level buttons that exist.
		itemDescription.setText(item.getDescriptionOfLevel(MathUtils.clamp(selectedItemLevel, 0, item.max-1), 28));
		itemPrice.setText("$"+item.prices[selectedItemLevel]);
		if(item.type == GameConfig.UpgradeItem.UpgradeType.Active) {
			// Uses selectedItemLevel + 1, so viewing index 0 shows the cost of level 1.
			energyCost.setText(Game.getGame().gConfig.upgradesList.get(selectedItem).getEnergyCost(selectedItemLevel + 1) + "");
		} else {
			energyCost.setText("Passive");
		}

		cell.colspan(item.max);

		for(int i=0; i<item.max; ++i) {
			// Highlight selected item
			if(i == selectedItemLevel) {
				itemIconList[i].setStyle(new ImageButton.ImageButtonStyle(selectedStyle));
			} else {
				itemIconList[i].setStyle(new ImageButton.ImageButtonStyle(unselectedStyle));
			}
			// The item's icon on every level button
			itemIconList[i].getStyle().imageUp = Game.getAssetsManager().getTextureRegionDrawable(item.name);

			// Levels below the owned level are tinted green; the owned level and the levels above
			// stay white. With owned level 2, buttons 0 and 1 are green and button 2, the next to
			// buy, is white.
			if(i>Game.getGame().getGameState().getUpgradeLevel(selectedItem)) {
				itemIconList[i].setColor(new Color(Color.WHITE));
			} else {
				// Highlight image with green if upgrade has been bought
				if(i<Game.getGame().getGameState().getUpgradeLevel(selectedItem)) {
					itemIconList[i].setColor(new Color(Color.GREEN));
				} else {
					itemIconList[i].setColor(new Color(Color.WHITE));
				}
			}
		}
	}

	@Override
	public boolean keyDown(int keyCode) {
		// The back key returns to level selection; the method always reports the key as unhandled.
		if(keyCode == Input.Keys.BACK) {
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
		// Clear screen
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// Until the game has loaded, only the black clear is drawn.
		if(game.isGameLoaded()) {
			// Fix order : put eyes at front
			if(eyesAnim != null) {
				eyesAnim.toFront();
			}

			stage.act(delta);
			stage.draw();

		}
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	/**
	 * Click handler for a level button; it stores the button's fixed level index.
	 */
	class ItemClick extends ClickListener {
		final int selection;

		public ItemClick(int itemSelection) {
			selection = itemSelection;
		}

		@Override
		public void clicked(InputEvent event, float x, float y) {
			Game.getSoundManager().playSound(Game.getSoundManager().getChangeLevelShopSound(),0f );
			// It changes only the viewed level, not the selected item, and then redraws the panel
			// from that level.
			selectedItemLevel = selection;
			refreshDisplayInfoWindow();
		}
	}
}
