/*
 * Treasure valuable drawn at a fixed 120 by 120 size with a yellow "$" label. Catching it adds its
 * value to total cash and to the level's treasure value, but no count is kept.
 */
package com.syvevik.picnicdefense.valuable;

import com.syvevik.picnicdefense.Game;

public class Treasure extends Valuable {
    public Treasure(float x, float y, int value, float timeToDisappear) {
        super(x, y, value, Game.getAssetsManager().getTextureRegionDrawable("treasure"), timeToDisappear);
        this.setSize(120f, 120f);

        fontStyle = "title-yellow";
        prefixString = "$";
    }

    public Treasure(float x, float y, int value) {
        this(x, y, value, 10);
    }

    @Override
    void recordCaught() {
        Game.getGame().getGameState().totalCashCollected += value;
        Game.getGame().getGameState().currentLevelStat.treasureValueCollected += value;
    }

    @Override
    protected void playValuableSound() {
    }
}
