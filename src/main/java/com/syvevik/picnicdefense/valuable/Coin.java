/*
 * Coin valuable, shown with the coin texture and a yellow "$" label. Catching it sets
 * LevelScreen.gotCoins and adds one coin and its value to both the lifetime and current-level
 * statistics. The three-argument constructor gives a 10-second lifetime.
 */
package com.syvevik.picnicdefense.valuable;

import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.screens.LevelScreen;

public class Coin extends Valuable {
    public Coin(float x, float y, int value, float timeToDisappear) {
        super(x, y, value, Game.getAssetsManager().getTextureRegionDrawable("coin"), timeToDisappear);
        this.setSize(getWidth(), getHeight());
        fontStyle = "title-yellow";
        prefixString = "$";
    }

    public Coin(float x, float y, int value) {
        this(x, y, value, 10);
    }

    @Override
    void recordCaught() {
        LevelScreen.gotCoins = true;
        Game.getGame().getGameState().coinsCollected++;
        // totalCashCollected is a statistic only; Valuable.getCaught adds the cash itself.
        Game.getGame().getGameState().totalCashCollected += value;
        Game.getGame().getGameState().currentLevelStat.coinValueCollected += value;
        Game.getGame().getGameState().currentLevelStat.coinCollected++;
    }

    @Override
    protected void playValuableSound() {
        Game.getSoundManager().playSound(Game.getSoundManager().getGrabCoinSound(), 0f);
    }
}
