/*
 * Slows the level to half speed for a level-dependent time and plays a short clock-face animation
 * with a spinning pointer. The static isClockActive and the Upgrade flags cover only the
 * animation, about 0.8 s. A separate timer restores LevelScreen.timeMultiplier once the slowdown
 * ends.
 */
package com.syvevik.picnicdefense.upgrades;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.syvevik.picnicdefense.Game;
import com.syvevik.picnicdefense.GameConfig;
import com.syvevik.picnicdefense.screens.LevelScreen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class Clock extends Upgrade {
	/**
	 * Static, so every Clock shares it; constructing any new Clock resets it to false.
	 */
	protected static boolean isClockActive;
	protected int timeActive = 10;

	public Clock(String name, int[] cost) {
		super("clockIcon", name);
		energyCost = cost;

        isClockActive = false;
	}
	
	@Override
	protected void playUpgradeSound() {
		// Unlike the other upgrades here, the clock plays its sound through this hook.
		Game.getSoundManager().playSound(Game.getSoundManager().getClockUseSound(), 0);
	}
	
	public static boolean isActive() {
		return isClockActive;
	}

    @Override
	public void use() {
		isClockActive = true;
		Upgrade.upgradeIsActive = true;
		isActive = true;
		Image clock        = Game.getAssetsManager().getImage("clock");
		Image pointer      = Game.getAssetsManager().getImage("pointer");
		clock.setSize(650, 650);
		
		TextureRegionDrawable trd = new TextureRegionDrawable(Game.getAssetsManager().getTextureRegionDrawable("clockIcon"));
		// Duration is the level clamped to 1..3, times CLOCK_DURATION_BASE: level 0 counts as 1
		// and level 5 as 3. The timer that ends the slowdown uses the same value.
		LevelScreen.addActiveUpgrade(trd, MathUtils.clamp(Game.getGame().getGameState().getUpgradeLevel("clock"), 1, 3) * GameConfig.CLOCK_DURATION_BASE);

        clock.setTouchable(Touchable.disabled);
		clock.setOrigin(clock.getWidth() / 2, clock.getHeight() / 2);
		clock.setPosition(LevelScreen.getScreenCenterX() - (clock.getWidth() / 2), LevelScreen.getScreenCenterY() - (clock.getHeight() / 2));
		// The face pops up in 0.1 s, holds 0.5 s and fades out in 0.2 s.
		clock.addAction(sequence(
            scaleTo(0,0),
            scaleTo(1,1,0.1f, Interpolation.exp10In),
            delay(0.5f),
            fadeOut(0.2f),
            removeActor()
        ));
		
		pointer.setTouchable(Touchable.disabled);
		// The pivot sits 10 px in from the pointer's right end. The position below puts that pivot
		// exactly on the screen center, so the pointer sweeps around the middle of the clock.
		pointer.setOrigin(pointer.getWidth() - 10, pointer.getHeight() / 2);
		pointer.setPosition(LevelScreen.getScreenCenterX() - pointer.getWidth() + 10, LevelScreen.getScreenCenterY() - (pointer.getHeight() / 2));
		// Three full clockwise turns in 0.6 s. The flags clear after the 0.2 s fade, about 0.8 s
		// after use, long before the slowdown ends.
		pointer.addAction(sequence(
            scaleTo(0,0),
            parallel(
                scaleTo(1,1,0.1f, Interpolation.exp10In),
                rotateBy(-1080, 0.6f, Interpolation.exp10Out)
            ),
            fadeOut(0.2f),
            run(new Runnable() {
                @Override
                public void run() {
                    isClockActive = false;
                    Upgrade.upgradeIsActive = false;
                    isActive = false;
                }
            }),
            removeActor()
        ));
		
		LevelScreen.guiGroup.addActor(clock);
		LevelScreen.guiGroup.addActor(pointer);


        // Half speed lasts until clockEnd sets the multiplier back to 1.
        LevelScreen.timeMultiplier = 0.50f;
		Timer.Task clockEnd = new Timer.Task() {
			@Override
			public void run() {
                LevelScreen.timeMultiplier = 1.0f;
            }
		};
        Timer.schedule(clockEnd, MathUtils.clamp(Game.getGame().getGameState().getUpgradeLevel("clock"), 1, 3) * GameConfig.CLOCK_DURATION_BASE); // 10/ 20/ 30s		
	}
}
