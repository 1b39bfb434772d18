/*
 * Builds a scrolling shop shelf for a set of items, shows details of the selected item, and tints
 * and prices each item by saved progress. The constructor sizes itemGroups from the item map.
 * buildShopLayout then lays out the shelf, header, info window and vendor balloon, asks the
 * subclass for each item group and for the info window, and ends with refreshScreen. Clicking an
 * item stores its key in selectedItem, calls the subclass hooks onItemSelected and
 * refreshDisplayInfoWindow, and shows the item's vendor message in the balloon. The buy button
 * exists only after buildShopLayout, so setBuyBtnListener must be called after it. DiscreteBar
 * draws a value against a maximum as 18 squares.
 */
package com.syvevik.picnicdefense.screens;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SplitPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameConfig.Item;
import com.syvevik.picnicdefense.GameStrings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import utils.SpriteAnimation;
import utils.Utils;

public abstract class BaseShop extends AbstractScreen {
    /**
     * Eyes animation currently on stage, if any. Each new blink replaces this reference, and the
     * back button removes it.
     */
    SpriteAnimation eyesAnim;
    /**
     * Scale of unselected items. Each click eases every group back to this scale and then eases
     * the clicked group to finalScale.
     */
    final float initialScale = 0.8f;
    final float finalScale = 1.08f;
    /**
     * Width and height of each item cell in itemsTable. setIconSize only has an effect if it is
     * called before buildShopLayout.
     */
    int iconSize = 50;

    /**
     * Speech balloon beside the shop keeper. It stays at alpha 0 except while balloonMessage fades
     * it in.
     */
    final Window balloon = new Window("", getSkin(), "balloon");
    final Label balloonDescription = new Label("", getSkin(), "simple-text2");

    /**
     * Key of the clicked item in itemsToDisplay. It is empty until the first click.
     */
    String selectedItem;
    /**
     * Full-screen layer for the scroll arrows. It is not touchable, so clicks pass through to the
     * shelf.
     */
    Group arrowsForeground;

    protected Hashtable<String, Item> itemsToDisplay;

    /**
     * One group per item, filled in sorted order by buildShopLayout. refreshScreen uses each
     * group's name as its item key.
     */
    protected final Group[] itemGroups;
    int totalItems;

    Class itemClass;
    private String shopTitle;

    public BaseShop(Game game, Hashtable<String, Item> itemsToDisplay, Class itemClass) {
        super(game);
        atlasDependency = new String[]{"shop-atlas/pages-info.atlas"};
        selectedItem = "";

        arrowsForeground = new Group();
        arrowsForeground.setSize(AbstractScreen.getScreenWidth(), AbstractScreen.getScreenHeight());
        arrowsForeground.setTouchable(Touchable.disabled);
        this.itemsToDisplay = itemsToDisplay;
        //we create the groups (Button look item)
        itemGroups = new Group[itemsToDisplay.size()];
        // Both the shelf tile count and the itemGroups array come from this size. If the map grows
        // or shrinks after construction, buildShopLayout indexes past or short of itemGroups.
        totalItems = itemsToDisplay.size();
        this.itemClass = itemClass;
        this.shopTitle = "";
    }

    @Override
    public void show() {
        super.show();
        game.getMusicManager().fadeInSong(game.getMusicManager().getGeneralMusic(), 5);
        buildArrows();
    }

    public void setShopTitle(String title) {
        this.shopTitle = title;
    }

    public void setIconSize(int s) {
        iconSize = s;
    }

    /**
     * Fills itemGroups and creates buyBtn, so refreshScreen and setBuyBtnListener depend on this
     * method having run.
     */
    public void buildShopLayout() {
        setBackground("woodtext");

        // Every 2 seconds, starting after 2, there is a 55% chance that a one-shot blink animation
        // is added at (353, 374). Each blink is set to destroy itself at the end of its animation.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (game.rand.nextFloat() < 0.55f) {
                    eyesAnim = new SpriteAnimation(game.getAssetsManager().getAtlasRegionFrames("eyes"), 0.1f, Animation.PlayMode.NORMAL);
                    eyesAnim.setName("blink");
                    eyesAnim.setPosition(353, 374);
                    eyesAnim.setDestroyEvent(SpriteAnimation.Event.END_OF_ANIMATION);
                    stage.addActor(eyesAnim);
                }
            }
        }, 2, 2);
        // The shelf images sit 70 above the group's bottom. The group and the scroll row are both
        // made 70 taller to fit them.
        int shelfHeightDisplace = 70;

        Image leftShelf = game.getAssetsManager().getImage("leftShelf");
        Image middleShelf = game.getAssetsManager().getImage("shelfTile");
        Image rightShelf = game.getAssetsManager().getImage("rightShelf");

        leftShelf.moveBy(0, shelfHeightDisplace);
        Group shelfImagesGroup = new Group();

        //we use 4 as a overlap factor . otherwise we see a gap between the images.
        shelfImagesGroup.setSize(leftShelf.getWidth() + middleShelf.getWidth() * (totalItems) + rightShelf.getWidth() - 4, middleShelf.getHeight() + shelfHeightDisplace);
        shelfImagesGroup.addActor(leftShelf);

        for (int i = 0; i < totalItems; i++) {
            Image shelfTile = game.getAssetsManager().getImage("shelfTile");
            shelfImagesGroup.addActor(shelfTile);
            // Each tile starts at the left end's width plus i tile widths, pulled back 4 per join.
            // With a 100-wide left end and 200-wide tiles, tile 0 goes at 96 and tile 1 at 292.
            shelfTile.moveBy(i * shelfTile.getWidth() + leftShelf.getWidth() - (i + 1) * 4, shelfHeightDisplace);
        }
        shelfImagesGroup.addActor(rightShelf);
        // The right end follows the same rule, one join after the last tile. With 3 items it goes
        // at 100 + 600 - 16 = 684.
        rightShelf.moveBy(totalItems * middleShelf.getWidth() + leftShelf.getWidth() - (totalItems + 1) * 4, shelfHeightDisplace);

        Image shopGuy = game.getAssetsManager().getImage("shopGuy");
        shopGuy.setTouchable(Touchable.disabled);

        // The button is created before the info window is filled so it can be added as the
        // window's last row. Subclasses attach handlers to it through setBuyBtnListener.
        buyBtn = styleMgr.createSmallTextButton(GameStrings.getString("shop.buy"));
        final Window infoItem = buildItemInfoWindow();
        infoItem.row();

        infoItem.add(buyBtn).expand().colspan(2).padTop(10).width(350).height(100).bottom();
        addButtonsInWindow(infoItem);

        //display info item setup
        balloon.setSize(680, 300);
        balloon.setPosition(50, shopGuy.getHeight() - 70);
        balloon.clear();
        balloon.setSkin(getSkin());

        balloon.getColor().a = 0;
        balloon.add(balloonDescription).expand().left().padLeft(15);

        final Table itemsTable = new Table(getSkin());
        // The items table lives inside the shelf group and matches its size, so the item icons
        // scroll together with the shelf.
        shelfImagesGroup.addActor(itemsTable);
        itemsTable.setSize(shelfImagesGroup.getWidth(), shelfImagesGroup.getHeight());

        final ScrollPane rightScroll = new ScrollPane(shelfImagesGroup);
        rightScroll.setFillParent(true);
        // Only horizontal scrolling is allowed; vertical scrolling is disabled.
        rightScroll.setScrollingDisabled(false, true);

        final Table rightTable = new Table(getSkin());
        rightTable.setFillParent(true);

        rightTable.add(infoItem).top().expand().fill();
        rightTable.row();

        Group rightGroup = new Group();
        rightGroup.addActor(rightTable);
        // The left pane is an empty table, so the info window fills the right 60% of the split.
        // childrenOnly keeps the split pane itself from taking touches.
        final SplitPane splitPane = new SplitPane(new Table(), rightGroup, false, getSkin(), "empty-vertical");
        splitPane.setTouchable(Touchable.childrenOnly);
        splitPane.setSplitAmount(0.4f);

        final Table shopTable = new Table(getSkin());
        shopTable.setFillParent(true);
        Table shopHeader = new Table();
        shopHeader.setBackground(getSkin().getDrawable("achievement-window"));

        Group labelGroup = new Group();
        Label ltitle = new Label(shopTitle, getSkin(), "title2");

        labelGroup.setSize(ltitle.getPrefWidth(), ltitle.getPrefHeight());
        // Transform is turned on so the 1.4 scale also applies to the title label drawn inside the
        // group.
        labelGroup.setTransform(true);
        labelGroup.setScale(1.4f);
        labelGroup.addActor(ltitle);

        shopHeader.add(labelGroup).padBottom(-16).expandX();
        shopHeader.add(createCashIndicator());

        shopTable.add(shopHeader).width(getScreenWidth()).expandX().height(140).pad(-7);
        shopTable.row();
        shopTable.add(rightScroll).colspan(2).expandX().fillX().top().height(leftShelf.getHeight() + shelfHeightDisplace);
        shopTable.row();
        shopTable.add(splitPane).colspan(2).expand().fill();
        stage.addActor(shopTable);
        // Brought in front of the shelf tiles added before it, so the items draw over the shelf.
        // childrenOnly lets clicks reach the item groups but not the table itself.
        itemsTable.toFront();
        itemsTable.setTouchable(Touchable.childrenOnly);

        stage.addActor(shopGuy);
        stage.addActor(balloon);
        int i = 0;

        //lets have all our items sorted
        List<Map.Entry<String, Item>> items = new ArrayList<Map.Entry<String, Item>>(itemsToDisplay.entrySet());

        //sort the list
        Collections.sort(items, Game.getGame().gConfig.itemComparator);
        for (Map.Entry<String, Item> itemsEntry : items) {
            final String itemName = itemsEntry.getKey();
            final Group currentItem = buildItemsGroup(itemsEntry);
            itemGroups[i] = currentItem;
            currentItem.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {

                    // The handler acts only when the deepest actor hit is a Group. A click landing
                    // on a non-group child, such as an Image or a Label, does nothing.
                    if (event.getTarget() instanceof Group) {
                        // Resets every item first, so only the clicked item ends up enlarged.
                        for (Group g : itemGroups) {
                            g.addAction(Actions.scaleTo(initialScale, initialScale, 0.8f, Interpolation.elasticOut));
                        }
                        // Stored before the hooks run, so onItemSelected and
                        // refreshDisplayInfoWindow can read the new key.
                        selectedItem = itemName;
                        Item item = Game.getGame().gConfig.getItemByType(itemName, itemClass);
                        onItemSelected();
                        refreshDisplayInfoWindow();
                        if (currentItem != null) {
                            currentItem.addAction(Actions.scaleTo(finalScale, finalScale, 1.35f, Interpolation.elasticOut));
                        }
                        balloonMessage(item.getVendorMessage());
                        game.getSoundManager().playSound(game.getSoundManager().getSelectItemShopSound(), 0);
                    }
                }
            });

            // Each item goes in its own cell of a single row, 48 below the table's top, sized
            // iconSize square.
            itemsTable.add(itemGroups[i]).expand().top().padTop(48).size(iconSize);
            ++i;
        }
        Image backBtn = createBackButton(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.getSoundManager().playSound(game.getSoundManager().getButtonClickSound(), 0);
                if (eyesAnim != null) {
                    eyesAnim.remove();
                }
                Game.getGame().changeScreen(LevelSelectScreen.class);
            }
        });

        backBtn.setScale(0.75f);
        stage.addActor(backBtn);

        // Runs last so that prices, tints and the info window match saved progress from the first
        // frame.
        refreshScreen();
    }

    abstract Group buildItemsGroup(Map.Entry<String, Item> itemsEntry);

    abstract Window buildItemInfoWindow();

    public void addButtonsInWindow(Window infoWindow) {
        /*override in child classes*/
    }


    private TextButton buyBtn;

    /**
     * Valid only after buildShopLayout has created buyBtn.
     */
    protected void setBuyBtnListener(ClickListener c) {
        buyBtn.addListener(c);
    }

    protected void balloonMessage(String msg) {
        balloonDescription.setText(Utils.fitText(msg, 29));
        // Clearing pending actions restarts the cycle, so a fade-out left over from an earlier
        // message cannot hide the new one early. The cycle is 0.75 s in, 6 s shown and 0.75 s out,
        // 7.5 s in all.
        balloon.clearActions();
        balloon.addAction(Actions.sequence(Actions.alpha(0), Actions.fadeIn(.75f), Actions.delay(6f), Actions.fadeOut(.75f)));
    }

    protected void buildArrows() {
        // Two copies of the up arrow are rotated about their centres by 90 and -90 degrees to
        // point sideways. They sit at x -10 and x 1830, height 900, and each loops 15 outward and
        // back every 0.8 s.
        Image arrowLeft = game.getAssetsManager().getImage("up-arrow");
        arrowLeft.setOrigin(arrowLeft.getWidth() * .5f, arrowLeft.getHeight() * .5f);
        arrowLeft.setPosition(-10, 900);
        arrowLeft.setRotation(90);
        arrowLeft.addAction(Actions.forever(Actions.sequence(Actions.moveBy(-15, 0, .4f, Interpolation.fade), Actions.moveBy(15, 0, .4f, Interpolation.fade))));
        Image arrowRight = game.getAssetsManager().getImage("up-arrow");
        arrowRight.setOrigin(arrowRight.getWidth() * .5f, arrowRight.getHeight() * .5f);
        arrowRight.setPosition(1830, 900);
        arrowRight.setRotation(-90);
        arrowRight.addAction(Actions.forever(Actions.sequence(Actions.moveBy(15, 0, .4f, Interpolation.fade), Actions.moveBy(-15, 0, .4f, Interpolation.fade))));
        arrowsForeground.addActor(arrowLeft);
        arrowsForeground.addActor(arrowRight);
    }

    protected void refreshScreen() {
        for (Group g : itemGroups) {
            // Each group's name is its item key, and the group needs child actors named "cash" and
            // "icon". The price shows while the item can still be upgraded; otherwise the cash
            // label turns yellow and shows the bought-all text. Level 0 shows the icon in dark
            // grey.
            if (Game.getGame().getGameState().canUpgrade(g.getName(), itemClass)) {
                ((Label) g.findActor("cash")).setText("$" + Game.getGame().gConfig.getPrice(g.getName(), itemClass));
            } else {
                ((Label) g.findActor("cash")).setStyle(getSkin().get("subtitle-yellow", Label.LabelStyle.class));
                ((Label) g.findActor("cash")).setText(GameStrings.getString("shop.boughtall"));
            }
            if (Game.getGame().getGameState().getItemLevel(g.getName(), itemClass) == 0) {
                g.findActor("icon").setColor(new Color(Color.DARK_GRAY));
            } else {
                g.findActor("icon").setColor(new Color(Color.WHITE));
            }
        }
        updateCash();
        refreshDisplayInfoWindow();
        // Keeps the arrow layer above everything added since.
        arrowsForeground.toFront();
    }

    @Override
    public void dispose() {

    }

    /**
     * Updates the description,cash, (price label) and iconImage positioning display
     */
    abstract void refreshDisplayInfoWindow();

    /**
     * Updates the price in the item window, etc
     */
    protected abstract void onItemSelected();

    /**
     * Draws 18 squares over a background frame, filling a share of them equal to value over max.
     * Every change to the value or the max recomputes the squares.
     */
    protected static class DiscreteBar extends Group {
        int numberOfFilled;
        final int TOTAL_SQUARES = 18;
        float value, max;
        final TextureRegionDrawable filled, empty;
        Image[] bars;

        public DiscreteBar(float maxValue, float value) {
            this.value = value;
            this.max = maxValue;
            filled = Game.getAssetsManager().getTextureRegionDrawable("filled-square");
            empty = Game.getAssetsManager().getTextureRegionDrawable("empty-square");
            Image bar = Game.getAssetsManager().getImage("discrete-bar");
            bars = new Image[TOTAL_SQUARES];
            // The frame and each square are stretched to 1.5 times their height. The squares are
            // laid left to right with a gap of 2 and raised 2 from the bottom.
            bar.setHeight(bar.getHeight() * 1.5f);
            setSize(bar.getWidth(), bar.getHeight());
            addActor(bar);
            int border = 2;
            for (int i = 0; i < TOTAL_SQUARES; i++) {
                bars[i] = new Image(empty);
                bars[i].setHeight(bars[i].getHeight() * 1.5f);
                bars[i].moveBy(i * (border + bars[i].getWidth()), border);
                addActor(bars[i]);
            }
            computeNumberOfFilled();
        }

        public float getMax() {
            return max;
        }

        public float getValue() {
            return value;
        }

        public void setMaxValue(float maxV) {
            max = maxV;
            computeNumberOfFilled();
        }

        public void setValue(float v) {
            value = v;
            computeNumberOfFilled();
        }

        private void computeNumberOfFilled() {
            float progress = 0;
            // A zero value skips the division, so a value of 0 with a max of 0 gives no fill
            // instead of NaN. Example: value 5 with max 12 gives 5/12 × 18 = 7.5, which rounds to
            // 8 filled squares.
            if (value != 0) {
                progress = value / max;
            }
            numberOfFilled = Math.round(TOTAL_SQUARES * progress);
            // clamp negative counts to 0
            if (numberOfFilled < 1) {
                numberOfFilled = 0;
            }
            for (int i = 0; i < TOTAL_SQUARES; i++) {
                // Above 100%, every square is red, and because the count exceeds 18, all squares
                // are filled. A nonzero value over a zero max also lands here.
                if (progress > 1) {
                    bars[i].setColor(Color.RED);
                } else {
                    bars[i].setColor(Color.WHITE);
                }
                if (i < numberOfFilled) {
                    bars[i].setDrawable(filled);
                } else {
                    bars[i].setDrawable(empty);
                }
            }
        }
    }
}
