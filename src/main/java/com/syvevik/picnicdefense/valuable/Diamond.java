/*
 * Diamond valuable with a yellow "$" label. Catching it updates the lifetime diamond count, total
 * cash collected, and the level's diamond count and value. It plays no sound of its own.
 */
package com.syvevik.picnicdefense.valuable;

import com.syvevik.picnicdefense.Game;

public class Diamond extends Valuable {
    public Diamond(float x, float y, int value, float timeToDisappear) {
        super(x, y, value, Game.getAssetsManager().getTextureRegionDrawable("diamond"), timeToDisappear);

        fontStyle = "title-yellow";
        prefixString = "$";
    }

    public Diamond(float x, float y, int value) {
        // The default lifetime is 10 seconds.
        this(x, y, value,10);
    }

    @Override
    void recordCaught() {
        Game.getGame().getGameState().diamondsCollected++;
        Game.getGame().getGameState().totalCashCollected += value;
        Game.getGame().getGameState().currentLevelStat.diamondValueCollected += value;
        Game.getGame().getGameState().currentLevelStat.diamondCollected++;
    }

    @Override
    protected void playValuableSound() {
    }
}
