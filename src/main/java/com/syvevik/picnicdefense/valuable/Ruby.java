/*
 * Ruby valuable with a yellow "$" label. Catching it updates the lifetime ruby count, total cash
 * collected, and the level's ruby count and value. It plays no sound of its own.
 */
package com.syvevik.picnicdefense.valuable;

import com.syvevik.picnicdefense.Game;

public class Ruby extends Valuable {
    public Ruby(float x, float y, int value, float timeToDisappear) {
        super(x, y, value, Game.getAssetsManager().getTextureRegionDrawable("ruby"), timeToDisappear);

        fontStyle = "title-yellow";
        prefixString = "$";
    }

    public Ruby(float x, float y, int value) {
        // The default lifetime is 10 seconds.
        this(x, y, value, 10);
    }

    @Override
    void recordCaught() {
        Game.getGame().getGameState().rubiesCollected++;
        Game.getGame().getGameState().totalCashCollected += value;
        Game.getGame().getGameState().currentLevelStat.rubyValueCollected += value;
        Game.getGame().getGameState().currentLevelStat.rubyCollected++;
    }

    @Override
    protected void playValuableSound() {
    }
}
