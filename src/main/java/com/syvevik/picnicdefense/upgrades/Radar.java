/*
 * Radar upgrade. Using it marks this instance active and sets a static flag that every Radar
 * shares, then counts the use in game state. It also shows an active-upgrade icon on the level
 * screen and schedules a timer task that clears both flags once the duration ends. Other code
 * reads radar status through the static isActive() without holding a reference.
 */
package com.syvevik.picnicdefense.upgrades;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameState;
import com.syvevik.picnicdefense.screens.LevelScreen;

public class Radar extends Upgrade {
    protected static boolean isRadarActive;
    protected int timeActive;

    public Radar(String name, int[] costs) {
        super("radarIcon", name);

        timeActive = 30;
        // Replaces the all-zero cost array that the Upgrade constructor allocated.
        this.energyCost = costs;
        this.isActive = false;
        isRadarActive = false;
    }

    @Override
    public void use() {
        isActive = true;
        isRadarActive = true;
        ++Game.getGame().getGameState().radarUses;

        LevelScreen.addActiveUpgrade(new TextureRegionDrawable(Game.getAssetsManager().getTextureRegionDrawable("radarIcon")),
                getTimeActive());

        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                isActive = false;
                isRadarActive = false;
            }
        }, getTimeActive());
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        isRadarActive = false;
    }

    @Override
    protected void playUpgradeSound() {
        Game.getSoundManager().playSound(Game.getSoundManager().getRadarUseSound(), 0f);
    }

    /**
     * The duration is 30 seconds per stored upgrade level, so level 2 gives 60 seconds and level 0
     * gives 0.
     */
    public int getTimeActive() {
        return timeActive * GameState.getUpgradeLevel(name);
    }

    public static boolean isActive() {
        return isRadarActive;
    }
}
