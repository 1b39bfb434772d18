/*
 * Energy valuable with a cyan label that has no prefix. It overrides getCaught so that its value
 * feeds LevelScreen energy rather than game cash, and its recordCaught changes no statistics.
 */
package com.syvevik.picnicdefense.valuable;

import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.screens.LevelScreen;

public class Energy extends Valuable {
    public Energy(float x, float y, int value, float timeToDisappear) {
        super(x, y, value, Game.getAssetsManager().getTextureRegionDrawable("energy"), timeToDisappear);
        this.setSize(getWidth(), getHeight());
        fontStyle = "title-cyan";
    }

    public Energy(float x, float y, int value) {
        this(x, y, value, 10);
    }

    @Override
    public void getCaught() {
        // The guard and the later reset to false mean the energy is added only once, even while
        // the removal animation keeps the actor alive.
        if (catchable) {
            playValuableSound();
            LevelScreen.addEnergy(getValue());
            displayValueWhenCatched(prefixString);
            catchable = false;
            removeValuable();
        }
    }

    @Override
    protected void playValuableSound() {
        Game.getSoundManager().playSound(Game.getSoundManager().getGrabEnergySound(), 0f);
    }

    @Override
    void recordCaught() {
    }
}
