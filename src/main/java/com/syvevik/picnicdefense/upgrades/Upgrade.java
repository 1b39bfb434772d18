/*
 * Base for upgrades paid for with level energy. Each upgrade builds an image-text button whose
 * label shows the energy cost for the current upgrade level. On release the button spends that
 * energy, then calls the subclass's playUpgradeSound and use, but only while the level is
 * unpaused, the upgrade is inactive and enough energy exists. updateState only dims the button;
 * the click handler checks the conditions again itself. Subclasses supply their cost arrays and
 * set isActive.
 */
package com.syvevik.picnicdefense.upgrades;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameConfig;
import com.syvevik.picnicdefense.GameState;
import com.syvevik.picnicdefense.screens.AbstractScreen;
import com.syvevik.picnicdefense.screens.LevelScreen;

public abstract class Upgrade {
    public static boolean upgradeIsActive;
    public ImageTextButton callButton;
    public String btnRegionName;
    public Drawable btnImgUp;
    public String name;
    public int maxUpgrades;
    public int[] energyCost;
    protected boolean isActive;

    /**
     * Basic abstract class for upgrades
     */
    Upgrade(String btnRegionName, String name) {
        this.btnRegionName = btnRegionName;
        btnImgUp = Game.getAssetsManager().getTextureRegionDrawable(btnRegionName);
        this.name = name;
        // The config entry is looked up by the upgrade name, and its max sizes the default cost
        // array.
        maxUpgrades = ((GameConfig.UpgradeItem)Game.getGame().gConfig.getItemByType(name, GameConfig.UpgradeItem.class)).max;
        this.energyCost = new int[maxUpgrades];
        upgradeIsActive = false;
        // The button is built before a subclass constructor assigns its costs, so the first label
        // comes from the zeroed array. getButton rewrites the label text.
        initializeCallButton();
    }

    public int getEnergyCost(int level) {
        // The level is a 1-based index into energyCost, so with maxUpgrades 3, level 3 reads
        // energyCost[2]. Level 0 or level 4 costs 0.
        return level > 0 && level <= maxUpgrades ? energyCost[level - 1] : 0;
    }

    public int getEnergyCost() {
        return getEnergyCost(GameState.getUpgradeLevel(name));
    }

    public void updateState(int energy) {
        // The button is full colour when affordable and idle, and half grey with half alpha
        // otherwise.
        if(energy >= getEnergyCost() && !isActive) {
            callButton.setColor(1f,1f,1f,1f);
        } else {
            callButton.setColor(0.5f,0.5f,0.5f,0.5f);
        }
    }

    public void setActive(boolean active) {
        this.isActive = active;
    }

    public ImageTextButton getButton() {
        callButton.getLabel().setText(Integer.toString(getEnergyCost()));
        return callButton;
    }

    public void initializeCallButton() {
        // The skin style is copied so that setting imageUp below leaves the skin's shared style
        // unchanged.
        callButton = new ImageTextButton(Integer.toString(getEnergyCost()), new ImageTextButton.ImageTextButtonStyle(AbstractScreen.getSkin().get(ImageTextButton.ImageTextButtonStyle.class)));

        callButton.getStyle().imageUp = btnImgUp;
        callButton.getLabelCell()
                .align(Align.bottomLeft)
                .padLeft(-callButton.getWidth() - 16)
                .padBottom(-20);

        callButton.setTouchable(Touchable.enabled);
        callButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                // The selected weapon's animation stops on every release, even when the purchase
                // is refused.
                Game.getGame().getGameState().getSelectedWeapon().stopAnimation();
                if (!LevelScreen.isGamePaused && !isActive && LevelScreen.energyValue >= getEnergyCost()) {
                    // Energy is deducted at the current level's cost before use() runs.
                    LevelScreen.energyValue -= getEnergyCost();
                    playUpgradeSound();
                    use();
                }
            }
        });
    }

    protected abstract void playUpgradeSound();

    public abstract void use();
}
